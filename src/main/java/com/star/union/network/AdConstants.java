package com.star.union.network;

/**
 * States of the rewarded ad, reported to the listeners by the ad plugin.
 */
public class AdConstants {

    public enum RewardLoadState {
        INIT, LOADING, CACHED, LOAD_FAILED, PLAYING
    }

    /**
     * Sent with hasReward, code and desc through onRewardAdPlayStateChanged.
     */
    public enum RewardPlayState {
        PLAY_SUCCESS, PLAY_CLOSE, PLAY_CLICK, PLAY_FAILED, PLAY_END, PLAY_USER_REWARD
    }
}
