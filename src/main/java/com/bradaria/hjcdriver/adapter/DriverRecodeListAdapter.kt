/*
 * Binds one row of a driver's finished-order history into the shared order-list layout. For each
 * item, convert fills in the order number, route, run, start time, and the seat and cargo counts.
 * Every row is marked completed in grey, whatever the item's status, and the new-alert badge is
 * always hidden. Taps on cardView are not handled here; they go to the adapter's child-click
 * listener, which the host sets.
 */
package com.bradaria.hjcdriver.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.MainOrderItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 *  说明：司机端历史订单的adapter
 */

class DriverRecodeListAdapter :
    BaseQuickAdapter<MainOrderItemBean, BaseViewHolder>(R.layout.item_main_orderlist) {
    override fun convert(helper: BaseViewHolder?, item: MainOrderItemBean?) {

        helper!!.getView<TextView>(R.id.orderno).text = "订单号：${item!!.orderno}"
        helper.getView<TextView>(R.id.order_status).setTextColor(ContextCompat.getColor(mContext, R.color.color_c8c8c8))
        helper.getView<TextView>(R.id.order_status).text = "已完成"
        helper.getView<TextView>(R.id.order_new_alert_count).visibility = View.GONE

        //订单的始发站和终点站
        if (item.towards == 1) {
            // A towards of 1 shows start_city to end_city. Any other value swaps them, so an item
            // with start A and end B appears as B to A.
            helper.getView<TextView>(R.id.order_start).text = item.start_city
            helper.getView<TextView>(R.id.order_end).text = item.end_city
        } else {
            helper.getView<TextView>(R.id.order_start).text = item.end_city
            helper.getView<TextView>(R.id.order_end).text = item.start_city
        }

        helper.getView<TextView>(R.id.order_banci).text = item.banci

        // start_time is shown exactly as received, unlike MainOrderAdapter, which parses it and
        // reformats it.
        helper.getView<TextView>(R.id.order_start_time).text = item.start_time
        helper.getView<TextView>(R.id.order_seat_num).text = item.seat_num.toString()
        helper.getView<TextView>(R.id.order_user_num).text = item.user_num.toString()

        // Overbooking is clamped so the count never shows a negative. For example, 4 seats and 6
        // users gives -2, which is displayed as 0.
        var restNum = item.seat_num - item.user_num
        if (restNum < 0) {
            restNum = 0
        }
        helper.getView<TextView>(R.id.order_rest_num).text = restNum.toString()
        //设置列表的点击事件
        helper.addOnClickListener(R.id.cardView)

        helper.getView<TextView>(R.id.tv_number_of_goods).text = item.goods_seat
        helper.getView<TextView>(R.id.tv_number_of_goods_orders).text = item.goods_num
        helper.getView<TextView>(R.id.tv_remaining_cargo_column).text = item.left_goods_seat
    }

}
