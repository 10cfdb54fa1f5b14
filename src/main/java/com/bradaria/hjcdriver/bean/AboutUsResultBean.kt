/*
 * Serializable data class carrying the about_us string as its only field.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class AboutUsResultBean(val about_us: String) : Serializable
