/*
 * Carries a single read-only temp string as its whole result; Serializable.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class SMSResultBean(
    val temp: String
) : Serializable
