/*
 * Implements the account plugin by routing each operation to a per-channel helper singleton chosen
 * by a channel string. login and verifyAccount share the same dispatch on google, facebook,
 * tourist, twitter, line, vk and gpg. An unknown channel is reported to every registered listener
 * as the failure that matches the operation type, with code 10002 and the message NOT FOUND
 * CHANNEL. Payment and SKU queries go only to the Google helper, init prepares seven helpers with
 * the same activity, and activity results are fanned out to several helpers, with Line gated on
 * the channel last used.
 */
package com.star.union.elvator.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.entity.response.BindResult;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.IStarUnionAccount;
import com.star.union.network.plugin.interfaces.OnPayListener;
import com.star.union.network.utils.Logger;
import com.star.union.starunion.third.ThirdLine;

import java.util.List;

public class SuAccount implements IStarUnionAccount {

    /**
     * Remembers the last channel passed to login or verifyAccount so that activity results are
     * forwarded to the Line helper only after a Line login or verify.
     */
    private String third_Channel ="";
    @Override
    public void login(String channel,int type) {
        // Set before dispatching, even for an unknown channel, so a later onActivityResult always
        // sees the most recent attempt.
        third_Channel =channel;
        if("google".equals(channel)){
            ThirdGoogleAuth.Companion.getInstance().login(type);
        }else if("facebook".equals(channel)){
            ThirdFB.getInstance().login(type);
        }else if("tourist".equals(channel)) {
            // Tourist login needs no helper: buildAccount is called with false here, while
            // loginNewAccount passes true.
            ElvaTorSDK.getInstance().buildAccount(false);
        }else if("twitter".equals(channel)){
            ThirdTwitter.getInstance().login(type);
        }else if("line".equals(channel)){
            ThirdLine.getInstance().login(type);
        }else if("vk".equals(channel)) {
            ThirdVK.getInstance().login(type);
        }else if("gpg".equals(channel)) {
            // Only login sets these fixed parameters on the gpg helper before calling its login;
            // verifyAccount calls its login directly.
            ThirdGPG.getInstance().setThirdParam("",12,"gpg");
            ThirdGPG.getInstance().login(type);
        }else{
            Logger.d("无效的登录渠道type:"+type+"channel:"+channel);
            List<IStarUnionListener>  elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
            // The loop holds the list's monitor, so it cannot interleave with other code that
            // synchronizes on the same list object. A type that matches none of the three
            // constants notifies no listener.
            synchronized (elvaTorListeners){
                for(int j = 0; j<elvaTorListeners.size(); j++){
                    if(type == ElvaTorSDK.BIND_ACCOUNT){
                        //绑定
                        elvaTorListeners.get(j).bindFailed(10002,"NOT FOUND CHANNEL");
                    }else if(type==ElvaTorSDK.LOGIN){
                        //登录
                        elvaTorListeners.get(j).loginFailed(10002,channel,"NOT FOUND CHANNEL");
                    }else if(type==ElvaTorSDK.UNBIND_ACCOUNT){
                        //解绑
                        elvaTorListeners.get(j).unBindFailed(10002,"NOT FOUND CHANNEL");
                    }
                }
            }
        }
    }

    @Override
    public void verifyAccount(String channel, int type) {
        third_Channel =channel;
        if("google".equals(channel)){
            ThirdGoogleAuth.Companion.getInstance().login(type);
        }else if("facebook".equals(channel)){
            ThirdFB.getInstance().login(type);
        }else if("tourist".equals(channel)) {
            ElvaTorSDK.getInstance().buildAccount(false);
        }else if("twitter".equals(channel)){
            ThirdTwitter.getInstance().login(type);
        }else if("line".equals(channel)){
            ThirdLine.getInstance().login(type);
        }else if("vk".equals(channel)) {
            ThirdVK.getInstance().login(type);
        }else if("gpg".equals(channel)) {
            ThirdGPG.getInstance().login(type);
        }
        else{
            Logger.d("无效的登录渠道");
            List<IStarUnionListener>  elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
            // Same failure fan-out as in login, plus a VERIFY branch that reports verifyFailed.
            synchronized (elvaTorListeners){
                for(int j = 0; j<elvaTorListeners.size(); j++){
                    if(type == ElvaTorSDK.BIND_ACCOUNT){
                        //绑定
                        elvaTorListeners.get(j).bindFailed(10002,"NOT FOUND CHANNEL");
                    }else if(type==ElvaTorSDK.LOGIN){
                        //登录
                        elvaTorListeners.get(j).loginFailed(10002,channel,"NOT FOUND CHANNEL");
                    }else if(type==ElvaTorSDK.UNBIND_ACCOUNT){
                        //解绑
                        elvaTorListeners.get(j).unBindFailed(10002,"NOT FOUND CHANNEL");
                    }else if(type==ElvaTorSDK.VERIFY){
                        //校验
                        elvaTorListeners.get(j).verifyFailed(10002,"NOT FOUND CHANNEL");
                    }
                }
            }
        }
    }

    @Override
    public void loginNewAccount() {
        ElvaTorSDK.getInstance().buildAccount(true);
    }

    @Override
    public void pay(String channel, String cpOrderId, String coins, String amount_cp, String currency, OnPayListener listener) {
        // Only "google" starts a purchase; for any other channel the listener is never called.
        // requestPay hands over (product id, price, currency, cp order id) in these places; server and role come from updateUserInfo.
        if("google".equals(channel)){
            // Of the pay arguments, only currency and cpOrderId reach tryPay; coins and amount_cp
            // are not passed on, and the listener is handed to the Google helper to report the
            // outcome.
            ThirdGoogle.getInstance().tryPay(currency,ElvaTorSDK.getInstance().getServer_id(),ElvaTorSDK.getInstance().getRole_id(),cpOrderId,listener);
        }else if("facebook".equals(channel)){

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook, VK, the coins helper and the older Google helper receive every result whatever
        // its request code; only the Line helper is filtered, by the channel last chosen in login
        // or verifyAccount.
        ThirdFB.getInstance().onActivityResult(requestCode, resultCode, data);
        ThirdVK.getInstance().onActivityResult(requestCode,resultCode,data);
        if("line".equals(third_Channel)){
            ThirdLine.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        ThirdCoins.getInstance().onActivityResult(requestCode, resultCode, data);
        ThirdGoogleOld.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 主动触发弹窗
     */
    @Override
    public void showLoginDialog(Activity activity) {
        // Only logs; no dialog is shown by this implementation.
        Logger.d("不支持的登录渠道！！");
    }

    /**
     * facebook 分享
     */
    @Override
    public void share(Activity activity, String hashTag) {
        ThirdFB.getInstance().share(activity,hashTag);
    }

    @Override
    public void onResume() {
        ThirdGoogle.getInstance().onResume();
    }

    @Override
    public void init(Application application, Activity activity) {
        ThirdGoogleAuth.Companion.getInstance().init(activity);
        ThirdGoogle.getInstance().init(activity);
        ThirdFB.getInstance().init(activity);
        ThirdVK.getInstance().init(activity);
        ThirdGPG.getInstance().init(activity);
        ThirdLine.getInstance().init(activity);
        ThirdTwitter.getInstance().init(activity);
    }

    /**
     * 是否有绑定该第三方账号
     */
    @Override
    public boolean isBindChannel(int channel) {
        // Returns false while no account is cached. Otherwise it scans the bind list and returns
        // true at the first entry whose identity type equals the given number; for example,
        // entries with types 1 and 5 and a channel of 5 give true, and a channel of 3 gives false.
        AccountInfo accountInfo = ElvaTorSDK.getInstance().getAccountInfo();
        if(accountInfo!=null){
            List<BindResult> bind_info = accountInfo.getBind_infos();
            for(int i=0;i<bind_info.size();i++){
                if(bind_info.get(i).getIdentity_type() == channel){
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void loadAllSku(List<String> skuDetailsList) {
        // Both SKU lookups, in-app here and subscriptions below, are delegated to the Google
        // helper with the list unchanged.
        ThirdGoogle.getInstance().loadAllSku(skuDetailsList);
    }


    @Override
    public void loadSubsDetail(List<String> skuDetailsList) {
        ThirdGoogle.getInstance().loadSubsDetail(skuDetailsList);
    }


}
