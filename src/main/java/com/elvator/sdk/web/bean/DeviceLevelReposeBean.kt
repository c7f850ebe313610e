/*
 * Holds an optional, mutable device level code string.
 */
package com.elvator.sdk.web.bean

data class DeviceLevelReposeBean(var level_code: String? = null)
