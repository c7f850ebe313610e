package com.star.union.network.entity.response;

/**
 * One identity bound to an account.
 */
public class BindResult {
    /**
     * 0 when the reply omits identity_type.
     */
    public int identity_type;

    public int getIdentity_type() {
        return identity_type;
    }
}
