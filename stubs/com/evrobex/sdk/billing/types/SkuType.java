// Stand-in for the evrobex billing SDK (not served by any registry): item types; toString() gives the type string.
package com.evrobex.sdk.billing.types;

public enum SkuType {
    inapp
}
