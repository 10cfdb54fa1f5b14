/*
 * Holds one order's data: trip start and end points with their addresses and coordinates, times,
 * passenger count, contact phones and payment fields. Only status and pay_status are var, so code
 * can change the order and settlement state in place while every other field stays fixed.
 */
package com.bradaria.hjcdriver.bean

/**
 * Coordinates arrive as String and must be parsed before any numeric use. Unlike the other beans
 * here, this class is not Serializable.
 */
data class MainOrderUserBean(val user_order_id:String,
                             val end:String,
                             val end_addr:String,
                             val end_lat:String,
                             val end_lon:String,
                             val orderno:String,
                             val people_num:Int,
                             val phone: String,//乘客电话
                             val dai_phone: String,//电话
                             val remark:String,
                             val start:String,
                             val start_addr:String,
                             val start_lat:String,
                             val start_lon:String,
                             val start_time:String,
                             val pay_true:String,
                             val hangban:String,
                             val type:String,
                             var status: Int,//订单状态
                             var pay_status: Int)//结算状态
