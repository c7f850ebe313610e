package com.star.union.network.entity.response;

/**
 * One store product as the game sees it.
 */
public class StarSkuDetail {
    /**
     * Field names become the JSON keys the game reads.
     */
    private String productId;
    private String type;
    private String title;
    private String description;
    /**
     * Display text only; compute with the micros and the currency code.
     */
    private String price;
    /**
     * Price times one million: 0.99 is stored as 990000.
     */
    private long price_amount_micros;
    /**
     * An ISO 4217 code such as USD.
     */
    private String price_currency_code;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPrice_amount_micros() {
        return price_amount_micros;
    }

    public void setPrice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }
}
