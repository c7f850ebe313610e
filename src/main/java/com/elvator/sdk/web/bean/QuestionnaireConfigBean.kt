/*
 * Holds questionnaire request parameters. The signing and public keys, language and game id
 * default from MConstant at construction, with the game id turned into a string, while identity
 * and activity fields start null.
 */
package com.elvator.sdk.web.bean

import com.elvator.sdk.web.utils.MConstant

data class QuestionnaireConfigBean(
    var account_id: String? = null,
    var activity_uuid: String? = null,
    var extra_info: String? = "",
    var role_id: String? = null,
    var server_id: String? = null,
    var public_key: String? = MConstant.PUBLIC_KEY,
    var key: String? = MConstant.SIGN_KEY,
    var language: String? = MConstant.deviceLanguage,
    var game_id: String? = MConstant.GAME_ID.toString(),
    var activity_id: String? = null,
    var event_type: Int? = null
)
