/*
 * Turns a backend app-version reply into an AppVersionResponse and sends one analytics event per
 * call. A success code with a body is walked through nodes.versions.list. A parse failure, a
 * failure code or a missing body gives a response holding only the code.
 */
package com.evrobex.sdk.billing.mappers

import com.evrobex.sdk.billing.helpers.WalletUtils
import com.evrobex.sdk.billing.service.RequestResponse
import com.evrobex.sdk.billing.utils.ServiceUtils
import com.evrobex.sdk.core.logger.Logger
import org.json.JSONObject

class AppVersionResponseMapper {

  fun map(response: RequestResponse): AppVersionResponse {
    var appVersionResponse: AppVersionResponse

    // Both conditions are needed; otherwise no body is read at all.
    if (ServiceUtils.isSuccess(response.responseCode) && response.response != null) {
      try {
        val versionListJson = JSONObject(response.response)
        val versions = mutableListOf<Version>()
        val nodesJson = versionListJson.optJSONObject("nodes")
        // Any missing level is skipped, not treated as an error, so a body without "nodes" gives
        // an empty list with the success code.
        nodesJson?.let { nodes ->
          val versionsJson = nodes.optJSONObject("versions")
          versionsJson?.let { versionsObj ->
            val listJson = versionsObj.optJSONArray("list")
            listJson?.let { list ->
              for (i in 0 until list.length()) {
                val versionJson = list.optJSONObject(i)
                // Entries lacking "file" or "hardware" are dropped; a missing "vercode" or "sdk"
                // becomes 0 through optInt.
                versionJson?.let { version ->
                  val fileJson = version.optJSONObject("file")
                  fileJson?.let { file ->
                    val hardwareJson = file.optJSONObject("hardware")
                    hardwareJson?.let { hardware ->
                      versions.add(Version(file.optInt("vercode"), hardware.optInt("sdk")))
                    }
                  }
                }
              }
            }
          }
        }
        appVersionResponse = AppVersionResponse(response.responseCode, versions)
      } catch (e: Throwable) {
        Logger.logError("There was an error mapping the response.", Exception(e))
        appVersionResponse = AppVersionResponse(response.responseCode)
        WalletUtils.sdkAnalytics.sendCallBackendAppVersionEvent(
          response.responseCode,
          appVersionResponse.toString()
        )
        // Returning here keeps the success-path event below from being sent too.
        return appVersionResponse
      }
      WalletUtils.sdkAnalytics.sendCallBackendAppVersionEvent(
        response.responseCode, appVersionResponse.toString()
      )
    } else {
      Logger.logError("Failed to obtain AppVersion Response. ResponseCode: " + response.responseCode + " | Cause: " + response.exception)
      appVersionResponse = AppVersionResponse(response.responseCode)
      // Sends the exception text in place of the response string.
      WalletUtils.sdkAnalytics.sendCallBackendAppVersionEvent(response.responseCode, null, response.exception?.toString())
    }
    return appVersionResponse
  }
}
