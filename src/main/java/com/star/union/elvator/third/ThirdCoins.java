/*
 * Runs a payment through an external wallet app and confirms it against the SDK's server.
 * startOneStepPayment stores the cp order id and listener, asks ElvaTorSDK to create an order, and
 * opens the returned payment URL with a fixed request code, preferring the wallet package when it
 * is installed. onActivityResult, forwarded from SuAccount, reports payComplete as soon as that
 * request returns. It then takes the transaction hash from the result and checks the server's bill
 * history for a matching entry with status COMPLETED before reporting paySuccess. The stored order
 * id and listener are single-slot state, so a payment started before the previous one returns
 * replaces them.
 */
package com.star.union.elvator.third;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.OrderInfo;
import com.star.union.network.plugin.interfaces.Callback;
import com.star.union.network.plugin.interfaces.OnBuildOrderListener;
import com.star.union.network.plugin.interfaces.OnPayListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdCoins {

    /**
     * Links the wallet launch to its result; both startOneStepPayment and startPayment use this
     * code, and onActivityResult acts only on it.
     */
    private static int RC_ONE_STEP = 10003;
    private static ThirdCoins instance;
    public static synchronized ThirdCoins getInstance(){
        if(instance==null){
            instance=new ThirdCoins();
        }
        return instance;
    }

    private String cp_order_id;
    private OnPayListener onPayListener;
    public  void startOneStepPayment(final Activity activity, final String cp_order_id, String product, String developer_address,String order_reference,
                                     int price, String country, String locale, long nonce, String signature, OnPayListener payListener) {
        // Overwrites the order id and listener of any earlier payment.
        this.cp_order_id = cp_order_id;
        onPayListener = payListener;
        ElvaTorSDK.getInstance().iptCoinsOrder(cp_order_id,
                ElvaTorSDK.getInstance().getServer_id(),
                ElvaTorSDK.getInstance().getRole_id(),
                product,
                price,
                country,
                locale,
                nonce,
                signature,
                new OnBuildOrderListener() {
                    @Override
                    public void success(OrderInfo data) {
                        // A null order returns silently: the listener gets neither a failure nor
                        // any other call.
                        if(data==null){
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(data.getPayment_url()));

                        if (isWalletInstalled(activity)) {
                            // Without the wallet package, the intent stays implicit, and the
                            // system picks any app that can view the URL.
                            intent.setPackage("com.evrobex.wallet");
                        }

                        activity.startActivityForResult(intent, RC_ONE_STEP);

                    }

                    @Override
                    public void failed(int errorCode, String message) {
                        // Uses the payListener parameter, the same object stored in onPayListener
                        // at entry unless a newer payment has replaced it.
                        if(payListener!=null){
                            payListener.payFailed(errorCode,message);
                        }
                    }
                });


    }

    public  void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        try {
            // payComplete fires when the wallet payment activity returns, whenever a payment
            // listener is set.
            if (onPayListener != null && requestCode == RC_ONE_STEP) {
                // A successful payment therefore produces payComplete first and may later produce
                // paySuccess from the status check.
                onPayListener.payComplete("");
            }
            if (requestCode == RC_ONE_STEP) {
                // Missing extras or an empty transaction_hash end handling after payComplete, with
                // no success or failure report.
                if (data == null || data.getExtras() == null) {
                    return;
                }
                String transactionHash = data.getStringExtra("transaction_hash");
                if (TextUtils.isEmpty(transactionHash)) {
                    return;
                }
                ElvaTorSDK.getInstance().checkIptCoinsPayStatus(transactionHash, new Callback() {
                    @Override
                    public void onback(Object code, String msg) {
                        //历史账单查询结果，服务器返回的是一个列表的对象
                        try {
                            // Expects msg to be a JSON object with an items array. The first item
                            // whose hash equals the transaction hash and whose status is COMPLETED
                            // yields paySuccess, for example {"code":20000,"cp_order_id":"A1"}
                            // when the stored order id is A1. A match with another status, or no
                            // match at all, reports nothing.
                            JSONObject result = new JSONObject(msg);
                            JSONArray payets = result.optJSONArray("items");
                            if (payets == null) {
                                return;
                            }
                            for (int i = 0; i < payets.length(); i++) {
                                JSONObject object_obj = (JSONObject) payets.get(i);
                                if (object_obj == null) {
                                    continue;
                                }
                                String hash = object_obj.optString("hash", "");

                                if (transactionHash.equals(hash)) {
                                    String status = object_obj.optString("status", "");
                                    if ("COMPLETED".equals(status)) {
                                        //支付成功结果判断
                                        JSONObject success = new JSONObject();
                                        success.put("code",20000);
                                        success.put("cp_order_id",ThirdCoins.this.cp_order_id);

                                        if (onPayListener != null) {
                                            onPayListener.paySuccess(success.toString());
                                        }
                                        return;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON is reported through payComplete again, the same call
                            // already made when the wallet returned.
                            if (onPayListener != null) {
                                onPayListener.payComplete("");
                            }
                        }

                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any other error in this method is printed and also reported through payComplete.
            if (onPayListener != null) {
                onPayListener.payComplete("");
            }
        }

    }

    /**
     * Opens a ready-made payment URL with the same request code, so the result goes through the
     * same onActivityResult checks; the order id and listener stay as the last startOneStepPayment
     * left them.
     */
    public void startPayment(final Activity activity, String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        if (isWalletInstalled(activity)) {
            intent.setPackage("com.evrobex.wallet");
        }

        activity.startActivityForResult(intent, RC_ONE_STEP);
    }

    private static boolean isWalletInstalled(Activity activity) {
        PackageManager packageManager =
                activity.getApplicationContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // First checks that some activity resolves a plain ACTION_VIEW intent, then whether the
        // wallet package is installed; getPackageInfo throwing NameNotFoundException means it is
        // not.
        ComponentName componentName = intent.resolveActivity(packageManager);
        if (componentName != null) {
            try {
                packageManager.getPackageInfo("com.evrobex.wallet", 1);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }
}
