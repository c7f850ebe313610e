// Stand-in for the evrobex billing SDK (not served by any registry): the version-lookup result.
package com.evrobex.sdk.billing.mappers

data class AppVersionResponse(val responseCode: Int, val list: List<Version> = emptyList())

data class Version(val vercode: Int, val sdk: Int)
