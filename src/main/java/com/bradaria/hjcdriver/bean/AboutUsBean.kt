/*
 * Serializable value pairing the weixin and phone strings, compared field by field.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class AboutUsBean(val weixin: String,
                       val phone: String) : Serializable
