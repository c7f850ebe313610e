/*
 * Non-cancelable confirmation dialog that TermServiceDialog shows on decline when the SDK asks for
 * a secondary popup. It shows the agreement text with links to the user protocol and the privacy
 * protocol. Agree stores enable_mda as true, notifies every registered listener with
 * mdaResponse(1,2) and sends a consent report. Cancel only dismisses the dialog and notifies
 * listeners with mdaResponse(2,2). Call setMDAResponse before the user chooses, so the report
 * carries country, country code and IP.
 */
package com.star.union.elvator.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.star.union.network.ElvaTorEvent;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.MDAResponse;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.elvator.R;
import com.star.union.elvator.Utils.ElvaTorUtil;
import com.star.union.elvator.Utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondConfirmDialog extends Dialog {

    /**
     * May stay null; report then leaves out country, country_code and ip.
     */
    private MDAResponse mdaResponse;

    public SecondConfirmDialog(Context context) {
        super(context, R.style.starLoadingDialog);
    }

    /**
     * The dialog takes the theme themeResId, not starLoadingDialog.
     */
    public SecondConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    public void setMDAResponse(MDAResponse mdaResponse) {
        this.mdaResponse = mdaResponse;
    }

    private void init(Context context) {
        // Neither the back key nor a touch outside closes the dialog, so the user has to pick one
        // of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.star_sdk_dialog_second_layout);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Width is the shorter screen side minus 150 px in either orientation: 1080x2340 gives
        // 1080 - 150 = 930, and 2340x1080 also gives 930.
        if (width > height) {
            lp.width = height - 150;
        } else {
            lp.width = width - 150;
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecondConfirmDialog.this.dismiss();
                // The listener list is read from the SDK singleton on every pass; this path saves
                // nothing and sends no report.
                for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                    ElvaTorSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(2,2);
                }

            }
        });
        findViewById(R.id.txt_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecondConfirmDialog.this.dismiss();
                ElvaTorUtil.saveDataToSharedPreferences(context, "enable_mda","true");
                for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                    ElvaTorSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(1,2);
                }
                report(context,true);
            }
        });
        TextView txt_content = findViewById(R.id.txt_content);
        // Both links are HTML anchors; the agreement anchor's text starts with a space.
        String useAgreement = "<a href=\"" + ElvaTorSDK.getInstance().getUserProtocol() + "\""+">" + " " + context.getString(R.string.user_agreement) + "</a>";
        String privacyPolicy = "<a href=\"" + ElvaTorSDK.getInstance().getPrivateProtocol() + "\""+">" + context.getString(R.string.user_privacy_policy) + "</a>";
        // star_second_tips is formatted once, filling both links.
        StringUtils.setLinkClick(context, context.getString(R.string.star_second_tips, useAgreement, privacyPolicy).replace("\n", "<br/>"),txt_content);
    }

    /**
     * Builds the dma_auth event, sends it through dataReport with the platform target, then sets
     * all four ElvaTorEvent protocol states to isAuth. account_id is added only when
     * getAccountInfo() is non-null.
     */
    public void report(Context context,boolean isAuth){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name",ElvaTorSDK.getInstance().getSdkParams().getPackageName());
            if(mdaResponse != null) {
                jsonObject.put("country", mdaResponse.getCountry());
                jsonObject.put("country_code", mdaResponse.getCountry_code());
                jsonObject.put("ip", mdaResponse.getIp());
            }
            if(ElvaTorSDK.getInstance().getAccountInfo() != null){
                jsonObject.put("account_id",ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());

            }
            jsonObject.put("server_id", ElvaTorSDK.getInstance().getServer_id());
            jsonObject.put("role_id", ElvaTorSDK.getInstance().getRole_id());
            jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
            jsonObject.put("ad_id", ElvaTorSDK.getInstance().getSdkParams().getAdID());
            if(isAuth){
                jsonObject.put("auth",1);
            }else{
                jsonObject.put("auth",0);
            }
            // created_at is whole seconds (12345678 ms / 1000 = 12345), while duration is the
            // millisecond clock minus getStartTime().
            jsonObject.put("created_at",System.currentTimeMillis()/1000);
            jsonObject.put("duration",System.currentTimeMillis() - ElvaTorSDK.getInstance().getStartTime());
            ElvaTorSDK.getInstance().dataReport(jsonObject,"dma_auth","platform");
            ElvaTorEvent.getInstance().setProtocolState(isAuth,isAuth,isAuth,isAuth);

        } catch (JSONException e) {
            // A JSONException is rethrown unchecked and reaches the click handler that called
            // report.
            throw new RuntimeException(e);
        }
    }
}
