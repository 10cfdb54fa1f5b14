/*
 * Carries a single read-only qrcode string as its whole result; Serializable.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class PayCodeResultBean(
    val qrcode: String
) : Serializable
