// Stand-in for the evrobex billing SDK (not served by any registry): a raw service response.
package com.evrobex.sdk.billing.service

class RequestResponse(val responseCode: Int, val response: String?, val exception: Exception? = null)
