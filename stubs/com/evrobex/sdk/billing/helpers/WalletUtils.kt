// Stand-in for the evrobex billing SDK's WalletUtils: its analytics keeps each event so a run can read what was sent.
package com.evrobex.sdk.billing.helpers

object WalletUtils {
  @JvmField
  val sdkAnalytics = SdkAnalytics()

  class SdkAnalytics {
    val events = mutableListOf<List<Any?>>()

    fun sendCallBackendAppVersionEvent(responseCode: Int, response: String?, error: String? = null) {
      events.add(listOf(responseCode, response, error))
    }
  }
}
