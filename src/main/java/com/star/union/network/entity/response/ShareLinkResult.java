package com.star.union.network.entity.response;

public class ShareLinkResult {
    /**
     * Null when the reply omits url.
     */
    public String url;

    public String getUrl() {
        return url;
    }
}
