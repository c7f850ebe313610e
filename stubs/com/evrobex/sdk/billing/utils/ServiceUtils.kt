// Stand-in for the evrobex billing SDK (not served by any registry): response-code helpers.
package com.evrobex.sdk.billing.utils

object ServiceUtils {
  fun isSuccess(code: Int): Boolean = code in 200..299
}
