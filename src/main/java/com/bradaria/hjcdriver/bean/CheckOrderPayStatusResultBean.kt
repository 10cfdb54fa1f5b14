/*
 * Serializable data class holding pay_status as a non-null Int, not a string.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class CheckOrderPayStatusResultBean(val pay_status: Int) : Serializable
