package com.star.union.network.entity.response;

/**
 * A payment order made by the server; payment_url is set for wallet orders.
 */
public class OrderInfo {
    public String order_id;
    /**
     * Null when the reply leaves it out; check before use.
     */
    public String payment_url;

    public String getOrder_id() {
        return order_id;
    }

    public String getPayment_url() {
        return payment_url;
    }
}
