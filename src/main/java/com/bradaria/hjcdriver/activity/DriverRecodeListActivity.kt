/*
 * Shows the driver's finished trip records as a paged, pull-to-refresh list whose cards expand to
 * show order details. initView sets up the adapter and starts the first fetch. getDataList posts
 * the current page and a limit of 10 to /order/finish, and setListData merges the result into the
 * adapter, stops the refresh and load-more indicators and advances the page. Refresh, load-more
 * and setListData all share the page counter, so a page number only moves forward once a response
 * reaches setListData. Tapping a card swaps its summary panel for a detail panel that
 * insertOrderInfo builds from the tapped item.
 */
package com.bradaria.hjcdriver.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.adapter.DriverRecodeListAdapter
import com.bradaria.hjcdriver.bean.MainOrderItemBean
import com.bradaria.hjcdriver.bean.MainOrderResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_driver_recode_list.*

import java.text.SimpleDateFormat
import java.util.Date

class DriverRecodeListActivity() : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {

    lateinit var recodeAdapter: DriverRecodeListAdapter
    /**
     * Number of the next page to request, starting at 1. Setting it to 1 makes the next response
     * replace the list instead of adding to it.
     */
    private var page = 1

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("行程记录")

        recodeAdapter = DriverRecodeListAdapter()
        val linearLayoutManager = LinearLayoutManager(this)//创建布局管理
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = recodeAdapter

        // The inflated no-data view becomes the adapter's empty view. Together with
        // setHeaderAndEmpty(true), it is shown whenever the adapter holds no records.
        val headView = LayoutInflater.from(this).inflate(R.layout.view_home_list_nodata, null, false)
        headView.findViewById<TextView>(R.id.nodata_alert).setText("暂无记录")
        recodeAdapter.emptyView = headView
        recodeAdapter.isHeaderViewAsFlow
        recodeAdapter.setHeaderAndEmpty(true)
        recodeAdapter.onItemChildClickListener = this

        // A pull-to-refresh resets paging, so the response clears the current rows before adding
        // new ones.
        refreshLayout.setOnRefreshListener {
            page = 1
            getDataList()
        }

        page = 1
        getDataList()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only taps on the card view itself toggle the card, and each tap flips it between the
        // summary and detail states.
        if (view!!.id == R.id.cardView) {
            //订单信息点击
            val sempleLayout = view.findViewById<LinearLayout>(R.id.item_order_smple_panel_layout)
            val detailLayout = view.findViewById<LinearLayout>(R.id.item_order_detail_panel_layout)

            // A hidden summary means the card is expanded. It is collapsed here, and removing the
            // detail views stops the next expansion from stacking a second copy of the details.
            if (sempleLayout.visibility == View.GONE) {
                sempleLayout.visibility = View.VISIBLE
                //收缩
                detailLayout.visibility = View.GONE
                detailLayout.removeAllViews()
            } else {
                // Expanding rebuilds the details from the adapter row at this position on every
                // tap.
                sempleLayout.visibility = View.GONE
                //显示
                insertOrderInfo(detailLayout, recodeAdapter.data.get(position))
                detailLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds one header view with the schedule, time, passenger count and seat count. It then
     * appends one row per user order to that header and adds the whole block to the detail panel.
     */
    private fun insertOrderInfo(detailPanel: LinearLayout?, item: MainOrderItemBean?) {

        //设置班次信息
        val topView = layoutInflater.inflate(R.layout.item_order_detail_top, detailPanel, false)
        topView.findViewById<TextView>(R.id.order_detail_banci).setText(item!!.banci)
        topView.findViewById<TextView>(R.id.order_detail_start_time).setText(item.start_time + "出发")
        //人数
        topView.findViewById<TextView>(R.id.order_detail_user_num).setText(item.user_num.toString())
        //座位
        topView.findViewById<TextView>(R.id.order_detail_seat_num).setText(item.seat_num.toString() + "座")

        // When towards is 1, start_city is shown as the origin. Any other value swaps the two
        // cities, so a return trip reads from end_city to start_city.
        if (item.towards == 1) {
            //去程
            topView.findViewById<TextView>(R.id.order_detail_start).setText(item.start_city)
            topView.findViewById<TextView>(R.id.order_detail_end).setText(item.end_city)
        } else {
            //回程
            topView.findViewById<TextView>(R.id.order_detail_start).setText(item.end_city)
            topView.findViewById<TextView>(R.id.order_detail_end).setText(item.start_city)
        }


        // Running counter for the row labels. ++i numbers the first order as 1, then 2, and so on.
        var i = 0
        item.user_order.forEach { it ->

            val userOrderView = layoutInflater.inflate(R.layout.order_detai_pepole_item, null)

            userOrderView.findViewById<TextView>(R.id.item_order_index).text = (++i).toString() + "单"
            userOrderView.findViewById<TextView>(R.id.item_order_orderno).text = it.orderno
            userOrderView.findViewById<TextView>(R.id.item_order_start_addr).text = it.start
            userOrderView.findViewById<TextView>(R.id.item_order_start_end_addr).text = it.end
            //隐藏电话号码
            userOrderView.findViewById<TextView>(R.id.item_order_phone).text = it.phone.replaceRange(3, 7, "****").toString()
            userOrderView.findViewById<ImageView>(R.id.item_order_call).visibility = View.GONE
            //支付状态
            val ivPayStatus = userOrderView.findViewById<ImageView>(R.id.iv_pay_status)
            // A pay_status of 1 shows the paid icon. Every other value, including 0, shows the
            // awaiting-payment icon.
            if (it.pay_status == 1) {
                ivPayStatus.setImageResource(R.drawable.yizhifu)
            } else {
                ivPayStatus.setImageResource(R.drawable.daizhifu)
            }

            //货物
            if (TextUtils.equals(it.type, "2")) {
                //货运
                userOrderView.findViewById<TextView>(R.id.item_order_people).text = "货物数量:"
                // Type "2" changes only the labels here. The count is shown without a unit, while
                // the else branch adds a person unit.
                userOrderView.findViewById<TextView>(R.id.item_order_people_num).text = it.people_num.toString()
                userOrderView.findViewById<TextView>(R.id.item_order_start).text = "取货时间:"
                val item_btn_start_bz = userOrderView.findViewById<TextView>(R.id.item_btn_jieke)
                item_btn_start_bz.text = "取货物"

                val item_btn_end_bz = userOrderView.findViewById<TextView>(R.id.item_btn_daoda)
                item_btn_end_bz.text = "已送达"
            } else {
                //非货运
                userOrderView.findViewById<TextView>(R.id.item_order_people).text = "乘坐人数:"
                userOrderView.findViewById<TextView>(R.id.item_order_people_num).text = it.people_num.toString() + "人"
                userOrderView.findViewById<TextView>(R.id.item_order_start).text = "出发时间:"
                val item_btn_start_bz = userOrderView.findViewById<TextView>(R.id.item_btn_jieke)
                item_btn_start_bz.text = "接乘客"

                val item_btn_end_bz = userOrderView.findViewById<TextView>(R.id.item_btn_daoda)
                item_btn_end_bz.text = "已到达"
            }

            //设置订单类型
            if (TextUtils.equals(it.type, "1")) {
                //机场
                userOrderView.findViewById<TextView>(R.id.item_order_ordertype).text = "订单类型：机场订单"
            } else if (TextUtils.equals(it.type, "2")) {
                //货运
                userOrderView.findViewById<TextView>(R.id.item_order_ordertype).text = "订单类型：货物订单"
            } else if (TextUtils.equals(it.type, "3")) {
                //包车
                userOrderView.findViewById<TextView>(R.id.item_order_ordertype).text = "订单类型：包车订单"
            } else {
                //拼车
                userOrderView.findViewById<TextView>(R.id.item_order_ordertype).text = "订单类型：拼车订单"
            }

            //时间戳转时间
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
            // start_time is a string holding seconds. Multiplying by 1000 gives the milliseconds
            // that Date expects, so "1600000000" becomes 1600000000000. It is then formatted as
            // yyyy-MM-dd HH:mm in the device's default time zone.
            val lt = it.start_time.toLong() * 1000
            val s = sdf.format(Date(lt))
            userOrderView.findViewById<TextView>(R.id.item_order_start_time).text = s
            //备注信息
            userOrderView.findViewById<TextView>(R.id.item_order_remark).text = "备注：" + it.remark

            //接乘客，取货物
            var item_btn_start_bz = userOrderView.findViewById<TextView>(R.id.item_btn_jieke)
            // Each of the three step buttons gets the gray shape background. Earlier in this
            // method the call icon is hidden for every row.
            item_btn_start_bz.background = ContextCompat.getDrawable(this, R.drawable.shape_btn_gray)

            var item_btn_on_the_way_bz = userOrderView.findViewById<TextView>(R.id.item_btn_shancghe)
            item_btn_on_the_way_bz.background = ContextCompat.getDrawable(this, R.drawable.shape_btn_gray)

            //已到达，已送达
            var item_btn_end_bz = userOrderView.findViewById<TextView>(R.id.item_btn_daoda)
            item_btn_end_bz.background = ContextCompat.getDrawable(this, R.drawable.shape_btn_gray)

            (topView as LinearLayout).addView(userOrderView)
        }
        // The header, with every order row already inside it, is added to the panel as a single
        // child.
        detailPanel!!.addView(topView)
    }

    fun getDataList() {

        //获取数据
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        // The page size of 10 must match the size < 10 check in setListData, which decides whether
        // more pages exist.
        params["limit"] = 10.toString()
        // The request passes the activity to DialogCallback, and only onSuccess is overridden
        // here.
        postData("/order/finish", params, object : DialogCallback<ResponseBean<MainOrderResultBean>>(this@DriverRecodeListActivity) {
            override fun onSuccess(response: Response<ResponseBean<MainOrderResultBean>>) {
                //列表
                val resultBean = response.body().data
                // The response's list goes straight to setListData, which uses the current page
                // value to decide whether to replace or append.
                val list = resultBean.list
                setListData(list)
            }
        })
    }

    fun setListData(list: ArrayList<MainOrderItemBean>) {
        // A response for page 1 replaces the adapter's rows, and any later page is appended below
        // them.
        if (page == 1) {
            recodeAdapter.data.clear()
        }
        recodeAdapter.data.addAll(list)
        recodeAdapter.notifyDataSetChanged()

        //加载完成
        refreshLayout.setRefreshing(false)
        // The refresh spinner and the load-more footer are both stopped whichever action started
        // the request.
        recodeAdapter.loadMoreComplete()
        //加载更多
        if (list.size < 10) {
            //没有更多
            recodeAdapter.setOnLoadMoreListener(null, recyclerView)
            // A short page ends paging. With 23 records, page 1 and page 2 return 10 each and page
            // 3 returns 3, so the load-more listener is removed and the footer shows the end.
            recodeAdapter.loadMoreEnd()
        } else {
            //加载更多
            recodeAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                getDataList()
            }, recyclerView)
        }

        // The page advances after every response, so the next load-more asks for the following
        // page.
        page++
    }

    /**
     * Left empty, because initView starts loading itself.
     */
    override fun getNetWorkData() {
    }
    override fun onClick(v: View?) {
        super.onClick(v)
        // No view IDs are handled yet, so any click falls through after BaseActivity's handling.
        when (v!!.id) {
        }
    }

    /**
     * Supplies the layout that defines the recyclerView and refreshLayout used above.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_driver_recode_list
    }
}
