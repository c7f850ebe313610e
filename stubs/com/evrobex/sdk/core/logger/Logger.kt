// Stand-in for the evrobex billing SDK (not served by any registry): its logger.
package com.evrobex.sdk.core.logger

object Logger {
  fun logError(message: String, e: Exception? = null) {
    System.err.println("evrobex: $message" + (e?.let { " $it" } ?: ""))
  }
}
