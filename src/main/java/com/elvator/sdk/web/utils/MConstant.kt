/*
 * Process-wide mutable settings; ClientConfigUtils.initConfig fills both keys.
 */
package com.elvator.sdk.web.utils

/**
 *常量池
 */
object MConstant {
    var isDeBug = false
    var GAME_ID: Int? = null
    var deviceLanguage:String?=null

    var SIGN_KEY:String=""
    var PUBLIC_KEY:String=""
}
