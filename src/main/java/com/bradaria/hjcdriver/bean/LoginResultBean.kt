/*
 * Serializable record of driver_id, head, name, phone, idcard and order_count strings; at_work is
 * the only Int field.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class LoginResultBean(
    val driver_id: String,
    val head: String,  //头像
    val name: String,
    val phone: String,
    val idcard: String,
    val order_count: String,
    val at_work: Int,
): Serializable
