package com.star.union.network.entity.request;

/**
 * Body of a QR-code login confirmation: the signed-in game account and the scanned code.
 */
public class QrAuthorizerRq {
    public int app_id;
    public int game_id;
    public String game_account_id;
    public String nick_name;
    public String role_id;
    public String scan_no;

    /**
     * Field names are the JSON keys, so renaming one changes the body.
     */
    public QrAuthorizerRq(int appId, int gameId, String gameAccountId, String nickName, String roleId, String scanNo) {
        this.app_id = appId;
        this.game_id = gameId;
        this.game_account_id = gameAccountId;
        this.nick_name = nickName;
        this.role_id = roleId;
        this.scan_no = scanNo;
    }
}
