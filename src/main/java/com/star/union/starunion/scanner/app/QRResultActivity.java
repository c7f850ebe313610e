/*
 * Shows the outcome of a scanned QR code and lets the user approve it. The "qrResult" extra is
 * AES-decrypted into scanNo, and the content views are revealed only when that gives non-empty
 * text; otherwise a tip view is shown. Confirm sends scanNo, together with ThirdQr's static
 * account fields, to ElvaTorSDK.qrAuthorizer. While that call is pending, isClick and the loading
 * dialog block further submits. The back arrow and the hardware back key both close this page and
 * reopen QRScannerActivity, while cancel only closes it.
 */
package com.star.union.starunion.scanner.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.star.union.network.ErrorCode;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.request.QrAuthorizerRq;
import com.star.union.network.utils.Logger;
import com.star.union.starunion.R;
import com.star.union.elvator.account.NLoadingDialog;
import com.star.union.starunion.scanner.utils.AESUtil;
import com.star.union.starunion.scanner.utils.ImmersionBarUtils;
import com.star.union.starunion.scanner.utils.ToastUtils;
import com.star.union.starunion.third.ThirdQr;

/**
 * @描述: 扫描结果展示页面
 */
public class QRResultActivity extends AppCompatActivity {
    /**
     * Created in onCreate before any show or dismiss, so the helpers below assume it is non-null.
     */
    private NLoadingDialog loading;
    /**
     * Set from the start of submit until the authorization callback, so extra confirm taps are
     * dropped during that time.
     */
    private boolean isClick;
    /**
     * Decrypted scan number sent on confirm; it stays null if decryption throws.
     */
    private String scanNo;

    public static void start(Activity activity, String qrResult) {
        Intent intent = new Intent(activity, QRResultActivity.class);
        intent.putExtra("qrResult", qrResult);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBarUtils.setStatusBarColor(this, R.color.star_white);
        setContentView(R.layout.act_qr_result);
        loading = new NLoadingDialog(this);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(view -> {
            finish();
            QRScannerActivity.start(this);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(view -> finish());
        findViewById(R.id.tv_confirm).setOnClickListener(view -> submit());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        TextView tvTips = findViewById(R.id.tv_tips);
        // Any exception from reading or decrypting the extra lands in the catch, which shows the
        // tip instead of the content.
        try {
            String qrCode = getIntent().getStringExtra("qrResult");
            scanNo = AESUtil.aesDecrypt(qrCode);
            Logger.d("AES解码后：" + this.scanNo);
            // TextUtils.isEmpty treats null and "" the same, so both count as an unreadable code.
            if (TextUtils.isEmpty(this.scanNo)) {
                tvTips.setVisibility(View.VISIBLE);
                return;
            }
            tvTips.setVisibility(View.GONE);
            findViewById(R.id.layout_root).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e("ElvaTorSDK", "扫描结果解析异常：" + e);
            tvTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交扫码授权
     */
    private void submit() {
        // A second tap while a request is in flight returns here without sending again.
        if (isClick) {
            return;
        }
        isClick = true;
        loadingShow();

        QrAuthorizerRq qrAuthorizerRq = new QrAuthorizerRq(ThirdQr.appId,ThirdQr.gameId,ThirdQr.gameAccountId,ThirdQr.nickName,ThirdQr.roleId,scanNo);
        ElvaTorSDK.getInstance().qrAuthorizer(qrAuthorizerRq, (resultCode, message) -> {
            // Cleared in the callback whether the call succeeds or fails, so the user can confirm
            // again after a failure.
            isClick = false;
            loadingDismiss();
            if (ErrorCode.Server.SUCCESS.code == resultCode) {
                finish();
            } else {
                Log.e("ElvaTorSDK", "授权失败：" + message);
                ToastUtils.showToast(this, getString(R.string.star_authorizationFailure));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁时 isFinishing() 已为 true，需直接关闭加载框
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * 显示加载中
     */
    private void loadingShow() {
        // Showing is skipped once the activity is finishing, and also when the dialog is already
        // visible.
        if (!isFinishing() && !loading.isShowing()) {
            loading.show();
        }
    }

    /**
     * 关闭加载中
     */
    private void loadingDismiss() {
        if (!isFinishing() && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeats from holding the key fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            QRScannerActivity.start(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
