package com.star.union.network.entity.response;

import java.util.List;

/**
 * Product ids sent by the game.
 */
public class GoodIds {
    private List<String> productIdList;

    /**
     * Null when the JSON had no productIdList.
     */
    public List<String> getProductIdList() {
        return productIdList;
    }
}
