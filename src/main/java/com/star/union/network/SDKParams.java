/*
 * Holds SDK configuration: the app package name, read from the Context at creation, plus game,
 * channel and game-center ids and an optional ad id. create is package-private, so only code in
 * this package builds instances; adID stays null until setAdID is called.
 */
package com.star.union.network;

import android.content.Context;

/**
 * 配置参数
 * */
public class SDKParams {

    private int gameName;
    private String packageName;
    private String adID;
    private int channel;
    private int gameCenterId;
    /**
     * The package name comes from the Context, and only gameName and adID can be changed
     * afterwards.
     */
    static SDKParams create(Context context,int gameName,int gameCenterId,int channel){
        SDKParams sdkPrams = new SDKParams();
        sdkPrams.packageName = context.getPackageName();
        sdkPrams.gameName = gameName;
        sdkPrams.channel = channel;
        sdkPrams.gameCenterId = gameCenterId;
        return sdkPrams;
    }

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public void setGameName(int gameName) {
        this.gameName = gameName;
    }

    public String getPackageName(){
        return packageName;
    }
    public int getGameName() {
        return gameName;
    }

    public int getChannel() {
        return channel;
    }

    public int getGameCenterId() {
        return gameCenterId;
    }

    @Override
    public String toString() {
        // Only packageName and gameName are printed; the channel, game-center id and ad id are
        // left out.
        return "SDKParams{" +
                "packageName='" + packageName + '\'' +
                ", gameName=" + gameName +
                '}';
    }
}
