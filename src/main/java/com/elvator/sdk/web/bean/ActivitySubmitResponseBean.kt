/*
 * Holds a submit response whose optional payload is a questionnaire configuration.
 */
package com.elvator.sdk.web.bean

data class ActivitySubmitResponseBean(
    var submit_data: QuestionnaireConfigBean? = null
)
