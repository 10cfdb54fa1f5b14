/*
 * Serializable data class wrapping the clockin string; equality compares that value.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class CheckDaKaResultBean(val clockin: String)  : Serializable
