/*
 * Builds the payload for verifying a purchase made through the flexion channel. create copies the
 * caller's store, transaction, payload, role, server, order and product values. It fills the
 * account id from the ElvaTorSDK account info when one is present, and takes the advertising id
 * and game id from the SDK params. Pay type and pay channel are both fixed to "flexion", and the
 * transaction id is stored in two fields. Fields are only written, through setters.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;

public class VerifyFlexRequest {

     private String  Store;
     private String  TransactionId;
     private String  Payload;
     private long account_id;

     //角色id
     private String role_id;

     //游戏区id
     private String server_id;

     //订单流水号
     private String flow_id;

     private String cp_order_id;//cpOrderId

     private String pay_type;//flexion

     private String currency;

     private String price;

     private String pay_channel;

     private String cp_product_id;//product_id

     private int game_id;


     public String version;

     public String advertising_id;

     public long ts;

    public static VerifyFlexRequest create(String store, String tranId, String payload, String roleId,String serverId,String orderId,String currency,double price,String product_id) {
        VerifyFlexRequest request = new VerifyFlexRequest();
        // With no account info the account id keeps its default of 0 instead of failing.
        if (ElvaTorSDK.getInstance().getAccountInfo() != null){
            request.setAccount_id(ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());
        }
        request.setCp_order_id(orderId);
        request.setCurrency(currency);
        request.setTransactionId(tranId);
        // The same transaction id also serves as the order flow id.
        request.setFlow_id(tranId);
        request.setPay_channel("flexion");
        request.setPayload(payload);
        request.setPay_type("flexion");
        request.setRole_id(roleId);
        // String concatenation uses Double.toString, so 0.99 becomes "0.99", 5 becomes "5.0" and
        // 10000000 becomes "1.0E7".
        request.setPrice(""+price);
        request.setServer_id(serverId);
        request.setStore(store);

        request.setCp_product_id(product_id);

        // The version is a hard-coded literal, not read from SDK params.
        request.setVersion("1.5.17");

        // getSdkParams() is dereferenced without a check, so SDK params must be set before create
        // is called; the account info is the only SDK value tested for null.
        request.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        request.setTs(System.currentTimeMillis()/1000);
        request.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        return request;
    }

    public void setCp_product_id(String cp_product_id) {
         this.cp_product_id = cp_product_id;
     }

     public void setGame_id(int game_id) {
         this.game_id = game_id;
     }

     public void setVersion(String version) {
         this.version = version;
     }

     public void setAdvertising_id(String advertising_id) {
         this.advertising_id = advertising_id;
     }

     public void setTs(long ts) {
         this.ts = ts;
     }

     public void setStore(String store) {
         Store = store;
     }

     public void setTransactionId(String transactionId) {
         TransactionId = transactionId;
     }

     public void setPayload(String payload) {
         Payload = payload;
     }

     public void setAccount_id(long account_id) {
         this.account_id = account_id;
     }

     public void setRole_id(String role_id) {
         this.role_id = role_id;
     }

     public void setServer_id(String server_id) {
         this.server_id = server_id;
     }

     public void setFlow_id(String flow_id) {
         this.flow_id = flow_id;
     }

     public void setCp_order_id(String cp_order_id) {
         this.cp_order_id = cp_order_id;
     }

     public void setPay_type(String pay_type) {
         this.pay_type = pay_type;
     }

     public void setCurrency(String currency) {
         this.currency = currency;
     }

     public void setPrice(String price) {
         this.price = price;
     }

     public void setPay_channel(String pay_channel) {
         this.pay_channel = pay_channel;
     }
 }
