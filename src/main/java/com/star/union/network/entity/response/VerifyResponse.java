/*
 * Holds the result of an order verification: order and product ids for both the cp side and its
 * own side, and the price as text with its currency code. It also has the transaction date as
 * text, a USD price as a double and a sandbox flag.
 */
package com.star.union.network.entity.response;

public class VerifyResponse {

    public String cp_order_id;

    public String cp_product_id;
    public String order_id;

    public String product_id;
    /**
     * Kept as a String, so no rounding or parsing happens here.
     */
    public String price;
    public String curry_code;
    public String trans_date;

    /**
     * Numeric, unlike price; it stays 0.0 when never set.
     */
    public double usd_price;

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public double getUsd_price() {
        return usd_price;
    }

    public void setUsd_price(double usd_price) {
        this.usd_price = usd_price;
    }

    /**
     * Defaults to false when unset, and is read through isSand_box.
     */
    public boolean sand_box;

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getCp_product_id() {
        return cp_product_id;
    }

    public void setCp_product_id(String cp_product_id) {
        this.cp_product_id = cp_product_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurry_code() {
        return curry_code;
    }

    public void setCurry_code(String curry_code) {
        this.curry_code = curry_code;
    }

    public boolean isSand_box() {
        return sand_box;
    }

    public void setSand_box(boolean sand_box) {
        this.sand_box = sand_box;
    }
}
