/*
 * Wraps one HelpCenterQuestionBean in its info field; both are Serializable.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class HelpCenterQuestionResultBean(
    val info: HelpCenterQuestionBean,
): Serializable
