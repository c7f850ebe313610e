/*
 * Lists the products for a game: the game id, a store type string and a list of Product entries,
 * along with the fields inherited from OutServiceResponse.
 */
package com.star.union.network.entity.response;

import java.util.ArrayList;
import java.util.List;

public class PidResponse extends OutServiceResponse {
    public int game_id;
    public String store_type;
    /**
     * Starts empty rather than null; setProduct_ids replaces the whole list.
     */
    public List<Product> product_ids = new ArrayList<Product>();

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getStore_type() {
        return store_type;
    }

    public void setStore_type(String store_type) {
        this.store_type = store_type;
    }

    public List<Product> getProduct_ids() {
        return product_ids;
    }

    public void setProduct_ids(List<Product> product_ids) {
        this.product_ids = product_ids;
    }
}
