/*
 * Non-cancelable consent dialog that shows the service terms, with links to the user and privacy
 * protocols, and asks the user to agree or decline. Agree stores enable_mda as true, notifies
 * every listener with mdaResponse(1,1) and reports consent. Decline takes one of two paths. When
 * the SDK says a secondary popup is needed, it hands over to a SecondConfirmDialog and passes on
 * the stored MDAResponse. Otherwise it stores enable_mda as false, notifies listeners with
 * mdaResponse(2,1) and reports refusal. Call setMDAResponse before showing, so both the report and
 * the second dialog carry the location data.
 */
package com.star.union.elvator.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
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

public class TermServiceDialog extends Dialog {

    /**
     * Created on the first decline that needs it, using this dialog's context, and reused after
     * that.
     */
    private SecondConfirmDialog secondConfirmDialog;
    private MDAResponse mdaResponse;
    public TermServiceDialog(Context context) {
        super(context, R.style.starLoadingDialog);
    }

    /**
     * The dialog takes the theme themeResId.
     */
    public TermServiceDialog(Context context, int themeResId) {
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
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.star_sdk_dialog_dma_layout);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The window is a square whose side is the shorter screen side minus 150 px: 1080x2340
        // gives 930x930, and so does 2340x1080.
        if (width > height){
            int w = height - 150;
            lp.width = w;
            lp.height = w;

        }else{
            int w = width - 150;
            lp.width = w;
            lp.height = w;
        }
        getWindow().setAttributes(lp);
        findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed first on both paths, so on the secondary path only the
                // second dialog remains on screen.
                TermServiceDialog.this.dismiss();
                if(ElvaTorSDK.getInstance().isNeedSecondaryPopup()){
                    if(secondConfirmDialog == null){
                        secondConfirmDialog = new SecondConfirmDialog(context);
                    }
                    // The response is set again on every decline, so a setMDAResponse made after
                    // the first decline still reaches the reused dialog.
                    secondConfirmDialog.setMDAResponse(mdaResponse);
                    // The isShowing check stops a repeated click from calling show on a dialog
                    // that is already displayed.
                    if(!secondConfirmDialog.isShowing()){
                        secondConfirmDialog.show();
                    }
                }else{
                    ElvaTorUtil.saveDataToSharedPreferences(context,"enable_mda","false");
                    for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                        ElvaTorSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(2,1);
                    }
                    report(context,false);
                }

            }
        });
        findViewById(R.id.txt_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermServiceDialog.this.dismiss();
                ElvaTorUtil.saveDataToSharedPreferences(context,"enable_mda","true");
                for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                    ElvaTorSDK.getInstance().getElvaTorListeners().get(i).mdaResponse(1,1);
                }
                report(context,true);
            }
        });
        TextView serviceTv = findViewById(R.id.txt_service_detail);
        String useAgreement = "<a href=\"" + ElvaTorSDK.getInstance().getUserProtocol() + "\""+">" + context.getString(R.string.user_agreement) + "</a>";
        String privacyPolicy = "<a href=\"" + ElvaTorSDK.getInstance().getPrivateProtocol() + "\""+">" + context.getString(R.string.user_privacy_policy) + "</a>";
        // Here the newline replacement runs on the template before String.format inserts the two
        // anchors, whereas SecondConfirmDialog replaces after formatting.
        StringUtils.setLinkClick(context, String.format(getContext().getString(R.string.star_service_info).replace("\n", "<br/>"),useAgreement,privacyPolicy),serviceTv);
    }

    /**
     * Sends the same dma_auth payload as SecondConfirmDialog.report, with device_id placed earlier
     * in the object. auth is 1 for consent and 0 for refusal, and all four ElvaTorEvent protocol
     * states are set to isAuth.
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
            jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
            if(ElvaTorSDK.getInstance().getAccountInfo() != null){
                jsonObject.put("account_id",ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());
            }
            jsonObject.put("server_id", ElvaTorSDK.getInstance().getServer_id());
            jsonObject.put("role_id", ElvaTorSDK.getInstance().getRole_id());
            jsonObject.put("ad_id", ElvaTorSDK.getInstance().getSdkParams().getAdID());
            if(isAuth){
                jsonObject.put("auth",1);
            }else{
                jsonObject.put("auth",0);
            }
            // created_at is whole seconds (12345678 ms / 1000 = 12345), while duration stays the
            // millisecond clock minus getStartTime().
            jsonObject.put("created_at",System.currentTimeMillis()/1000);
            jsonObject.put("duration",System.currentTimeMillis() - ElvaTorSDK.getInstance().getStartTime());
            ElvaTorSDK.getInstance().dataReport(jsonObject,"dma_auth","platform");
            ElvaTorEvent.getInstance().setProtocolState(isAuth,isAuth,isAuth,isAuth);

        } catch (JSONException e) {
            // JSON errors are rethrown unchecked and reach the button handler that called report.
            throw new RuntimeException(e);
        }
    }
}
