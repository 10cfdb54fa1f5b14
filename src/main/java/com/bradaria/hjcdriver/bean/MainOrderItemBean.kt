/*
 * Holds one order entry's fields and its MainOrderUserBean list, as a data class with value
 * equality and copy.
 */
package com.bradaria.hjcdriver.bean

import java.util.ArrayList

/**
 * Fields declared var, such as status, can be reassigned after creation.
 */
data class MainOrderItemBean(
    val banci: String,
    val gonghao: String,
    val order_id: String,
    val orderno: String,
    val seat_num: Int,
    val start_time: String,
    var status: Int,
    val towards: Int,
    val type: Int,
    val user_num: Int,
    val order_nums: Int,
    val user_order: ArrayList<MainOrderUserBean>,
    var order_new_alert_count: Int,
    var start_city_id:Int,
    var end_city_id:Int,
    var start_city:String,
    var end_city:String,
    var left_goods_seat:String,
    var goods_num:String,
    var goods_seat:String
)
