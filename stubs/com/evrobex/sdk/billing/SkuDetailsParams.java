// Stand-in for the evrobex billing SDK (not served by any registry): which catalogue entries to list.
package com.evrobex.sdk.billing;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    String itemType;
    List<String> skus = new ArrayList<>();

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setMoreItemSkus(List<String> skus) {
        this.skus = new ArrayList<>(skus);
    }
}
