/*
 * Carries only order_count, kept as a String, and is Serializable.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class HomeMenuBean(
    val order_count: String
) : Serializable
