package com.star.union.network.listener;

import com.star.union.network.AdConstants;
import com.star.union.network.entity.response.AccountInfo;

import org.json.JSONObject;

/**
 * Everything the SDK reports to the game. Register with ElvaTorSDK.setListener; every call
 * arrives on the UI thread.
 */
public interface IStarUnionListener {

    /**
     * Every method is abstract, so adding one forces each game-side implementation to change.
     */
    void mdaResponse(int status, int fromType);

    void needShowDma(boolean need);

    void cancelUnBind();

    void deviceLevelCallback(int code, String msg, String data);

    void customerSdkInit(int code, String msg);

    void conversionData(JSONObject conversionData);

    /**
     * State comes from AdConstants.RewardPlayState.
     */
    void onRewardAdPlayStateChanged(String slot, AdConstants.RewardPlayState state, boolean hasReward, int code, String desc);

    /**
     * State comes from AdConstants.RewardLoadState.
     */
    void onRewardAdLoadStateChanged(String slot, AdConstants.RewardLoadState state);

    void onNewToken(String token);

    void networkDiagnostics(String msg);

    void uploadFileResult(int code, String msg);

    void unReadMessage(String messageNumber);

    /**
     * Sent by AuthRealNameActivity when it finishes for good; QuestionActivity never sends it.
     */
    void closeAuthRealName();

    void onInit(int code, String msg);

    void loginSuccess(String channel, AccountInfo accountInfo);

    void loginFailed(int code, String channel, String msg);

    void verifySuccess(String channel, AccountInfo accountInfo);

    void verifyFailed(int code, String msg);

    void verifyCancel();

    void cancelLogin();

    void bindSuccess(AccountInfo accountInfo);

    void bindFailed(int code, String msg);

    void cancelBind();

    void unBindFailed(int code, String msg);

    void unBindSuccess(AccountInfo accountInfo);

    /**
     * Product details arrive as JSON text, not as objects.
     */
    void loadSkuSuccess(String json);

    void loadSkuFailed(int code, String msg);

    void loadSubSuccess(String json);

    void loadSubFailed(int code, String msg);

    void loadBindInfo(AccountInfo accountInfo);

    void verifyCode(int code, String msg);

    void getEmailCode(int code);

    void checkBindStatus(int status);

    void isBindEmail(int status);

    void updatePassWord(int code, String msg);

    void deleteResult(int code);
}
