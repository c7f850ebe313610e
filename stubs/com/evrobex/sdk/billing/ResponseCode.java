// Stand-in for the evrobex billing SDK (not served by any registry): response codes.
package com.evrobex.sdk.billing;

public enum ResponseCode {
    OK(0),
    USER_CANCELED(1),
    BILLING_UNAVAILABLE(3),
    ITEM_UNAVAILABLE(4),
    DEVELOPER_ERROR(5),
    ITEM_ALREADY_OWNED(7),
    ITEM_NOT_OWNED(8);

    private final int value;

    ResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
