/*
 * Serializable data class pairing a type string with a name string.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class HelpCenterIndexBean(val type: String, val name: String) : Serializable
