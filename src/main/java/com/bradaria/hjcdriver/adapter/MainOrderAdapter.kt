/*
 * Binds the driver's current orders for MainActivity. Each row maps status to a label and colour,
 * and shows a badge for new alerts when the count is positive. It orients the route by direction,
 * reformats the start time, and fills in the seat and cargo counts. Taps on cardView go to the
 * adapter's child-click listener, which the host handles.
 */
package com.bradaria.hjcdriver.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.activity.MainActivity
import com.bradaria.hjcdriver.bean.MainOrderItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat

class MainOrderAdapter(
) : BaseQuickAdapter<MainOrderItemBean, BaseViewHolder>(R.layout.item_main_orderlist) {

    var mainActivity: MainActivity? = null

    override fun convert(helper: BaseViewHolder?, item: MainOrderItemBean?) {
        // mContext is cast to MainActivity on every bind, so any other host throws
        // ClassCastException here.
        mainActivity = mContext as MainActivity
        helper!!.getView<TextView>(R.id.orderno).text = "订单号：${item!!.orderno}"
        // Yellow is applied first as the default. Status 0 overrides it with red and status 3 with
        // grey, while 1 and 2 keep yellow. Any other status leaves the label text unchanged.
        helper.getView<TextView>(R.id.order_status)
            .setTextColor(ContextCompat.getColor(mContext, R.color.color_ffd556))
        when (item.status) {
            0 -> {
                // 未派单
                helper.getView<TextView>(R.id.order_status).text = "未派单"
                helper.getView<TextView>(R.id.order_status)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_ff2727))
            }
            1 -> helper.getView<TextView>(R.id.order_status).text = "已派单"
            2 -> helper.getView<TextView>(R.id.order_status).text = "进行中"
            3 -> {
                // 已完成
                helper.getView<TextView>(R.id.order_status)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_c8c8c8))
                helper.getView<TextView>(R.id.order_status).text = "已完成"
            }
            else -> {
            }
        }


        // Both branches set visibility because rows are recycled and would otherwise keep an
        // earlier item's badge. A count of 3 shows "3"; a count of zero or below hides the badge.
        if (item.order_new_alert_count > 0) {
            helper.getView<TextView>(R.id.order_new_alert_count).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.order_new_alert_count).text =
                    item.order_new_alert_count.toString()
        } else {
            helper.getView<TextView>(R.id.order_new_alert_count).visibility = View.GONE
        }


        //订单的始发站和终点站
        if (item.towards == 1) {
            helper.getView<TextView>(R.id.order_start).text = item.start_city
            helper.getView<TextView>(R.id.order_end).text = item.end_city
        } else {
            helper.getView<TextView>(R.id.order_start).text = item.end_city
            helper.getView<TextView>(R.id.order_end).text = item.start_city
        }

        helper.getView<TextView>(R.id.order_banci).text = item.banci

        // start_time must match yyyy-MM-dd HH:mm, or parse throws ParseException out of convert.
        // The display form drops the year and keeps the month, day and time.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm").parse(item.start_time)
        helper.getView<TextView>(R.id.order_start_time).text = SimpleDateFormat("MM-dd HH:mm").format(date)

        helper.getView<TextView>(R.id.order_seat_num).text = item.seat_num.toString()
        helper.getView<TextView>(R.id.order_user_num).text = item.user_num.toString()

        // Clamped at zero: 4 seats with 6 users gives -2, which is shown as 0.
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
