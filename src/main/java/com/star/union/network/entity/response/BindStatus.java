package com.star.union.network.entity.response;

public class BindStatus {
    /**
     * Also false when the reply omits is_bind.
     */
    public boolean is_bind;
}
