package com.star.union.network.plugin.interfaces;

import com.star.union.network.entity.response.ResponseWrapper;

public interface MDAListener {

    /**
     * The wrapper is raw, so its object must be cast before use.
     */
    void mdaResult(ResponseWrapper wrapper);
}
