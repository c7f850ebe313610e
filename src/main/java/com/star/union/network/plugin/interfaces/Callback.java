package com.star.union.network.plugin.interfaces;

/**
 * A one-shot result: data is the parsed reply (or null), info the raw text.
 */
public interface Callback {

    void onback(Object data, String info);
}
