/*
 * Shows the driver's paged order list for one of four status tabs and lets the driver expand an
 * order into a hand-built detail panel with per-passenger actions. A tab click, pull-to-refresh or
 * matching EventBus push sets `url`, resets `page` to 1, collapses open panels and calls
 * getDataList; setListData then replaces or appends rows and advances `page`. Passenger buttons
 * lead through confirm dialogs to server posts whose callbacks receive this activity. The screen
 * also toggles the stored `at_work` flag, uploads a clock-in photo, checks for a new version and
 * downloads and installs an APK. `page`, `url` and the adapter's data are the state shared across
 * all of these paths.
 */
package com.bradaria.hjcdriver.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView

import com.bradaria.hjcdriver.App
import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.adapter.MainOrderAdapter
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.hjcdriver.bean.CheckVersionResultBean
import com.bradaria.hjcdriver.bean.MainOrderItemBean
import com.bradaria.hjcdriver.bean.MainOrderResultBean
import com.bradaria.hjcdriver.bean.MainOrderUserBean
import com.bradaria.hjcdriver.bean.SMSResultBean
import com.bradaria.hjcdriver.event.NewMesssageEvent
import com.bradaria.hjcdriver.event.NewOrderAddEvent
import com.bradaria.hjcdriver.event.NewOrderCreateEvent
import com.bradaria.hjcdriver.event.OrderCancelEvent
import com.bradaria.hjcdriver.event.PayOrderEndEvent
import com.bradaria.hjcdriver.utils.IAlertDialog
import com.bradaria.hjcdriver.voice_broadcast.VoicePlay
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.Constants
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.SpUtils
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.OkLogger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe

/**
 * Serves as the listener for child clicks inside list rows (expanding cards) and for ordinary
 * clicks on toolbar buttons, tabs and call icons; both handlers branch on the clicked view's id.
 */
class MainActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    /**
     * Next page number to request, 1-based: every full reload sets it to 1 first, and setListData
     * increments it after each response, so after page 1 arrives it holds 2.
     */
    private var page: Int = 1

    /**
     * Server path of the selected tab; the tab clicks in onClick set it, and the EventBus handlers
     * compare against it to decide whether a push concerns the visible list. The initial value
     * matches the radio button checked in initView.
     */
    var url = "/order/weipaidan"

    /**
     * Assigned in initView before the first getDataList; every list method below reads and mutates
     * its `data` directly.
     */
    lateinit var mainOrderAdapter: MainOrderAdapter

    /**
     * The synthetic views used below (recyclerView, refreshLayout, drawer_layout, main_chuche,
     * main_newmessage) come from this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Wires click handling, checks the first tab so the UI matches the default `url`, asks for
     * permissions, sets up the adapter with an empty view that is still shown alongside any
     * header, installs pull-to-refresh and loads page 1.
     */
    override fun initView(savedInstanceState: Bundle?) {
        addOnClickListeners(R.id.left_bar, R.id.right_img, R.id.main_safe_btn, R.id.main_sound_btn, R.id.main_chuche)
        addOnClickListeners(R.id.status_weipaidan, R.id.status_new, R.id.status_runing, R.id.status_finish)
        findViewById<RadioButton>(R.id.status_weipaidan).isChecked = true
        requestPermissions()

        mainOrderAdapter = MainOrderAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mainOrderAdapter
        mainOrderAdapter.emptyView = LayoutInflater.from(this).inflate(R.layout.view_home_list_nodata, null, false)
        mainOrderAdapter.setHeaderAndEmpty(true)
        mainOrderAdapter.isHeaderViewAsFlow

        // Open detail panels are collapsed before reloading, because the rows are about to be
        // replaced and an expanded panel would otherwise stay attached to a recycled view.
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                closePanel()
                page = 1
                getDataList()
            }
        })
        mainOrderAdapter.setOnItemChildClickListener(this)
        page = 1
        getDataList()

        (application as App).initApp()

    }

    /**
     * Posts the current `page` and a fixed limit of 10 to the tab's `url`; on success the list
     * goes to setListData. The limit must stay in step with the `list.size < 10` test there, which
     * decides whether another page exists.
     */
    fun getDataList() {
        var map = HashMap<String, String>()
        map.put("page", "" + page)
        map.put("limit", "" + 10)
        postData(url, map, object : DialogCallback<ResponseBean<MainOrderResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<MainOrderResultBean>>) {
                setListData(response.body().data.list)
            }
        })
    }

    /**
     * Merges one page into the adapter. Page 1 clears old rows first so a reload replaces them;
     * later pages append. Example: page 1 returns 10 rows, so a load-more listener is installed
     * and `page` becomes 2; scrolling loads page 2, which returns 4 rows, so they are appended,
     * the listener is removed, loadMoreEnd marks the end, and `page` becomes 3.
     */
    fun setListData(list: ArrayList<MainOrderItemBean>) {
        // The test reads `page` before the increment below, so it refers to the page that was just
        // received.
        if (page == 1) {
            mainOrderAdapter.data.clear()
        }
        mainOrderAdapter.data.addAll(list)
        mainOrderAdapter.notifyDataSetChanged()
        // Stops both the pull-to-refresh spinner and the load-more footer whichever one triggered
        // the request.
        refreshLayout.isRefreshing = false
        mainOrderAdapter.loadMoreComplete()
        if (list.size < 10) {
            mainOrderAdapter.setOnLoadMoreListener(null, recyclerView)
            mainOrderAdapter.loadMoreEnd()
        } else {
            mainOrderAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    getDataList()
                }
            }, recyclerView)
        }
        // Incremented last, even when the list is empty, so the next getDataList asks for the
        // following page.
        page++
    }

    /**
     * A tap on a row's cardView toggles it: collapsing shows the simple panel and removes the
     * detail views, and expanding hides the simple panel and builds the details from the adapter
     * item at `position`.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.cardView -> {
                val item_order_smple_panel_layout = view.findViewById<LinearLayout>(R.id.item_order_smple_panel_layout)
                val item_order_detail_panel_layout = view.findViewById<LinearLayout>(R.id.item_order_detail_panel_layout)
                if (item_order_smple_panel_layout.visibility == View.GONE) {
                    item_order_smple_panel_layout.visibility = View.VISIBLE
                    item_order_detail_panel_layout.visibility = View.GONE
                    // Children are removed on collapse so that the next expansion, which always
                    // inflates afresh, does not stack a second copy of the details.
                    item_order_detail_panel_layout.removeAllViews()

                } else {
                    item_order_smple_panel_layout.visibility = View.GONE

                    // The data is read at the time of the tap, so the panel reflects any changes
                    // payEnd or orderEnd have made to the bean in place.
                    insertOrderInfo(item_order_detail_panel_layout, mainOrderAdapter.data.get(position))
                    item_order_detail_panel_layout.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Only status 0 or 1 (commented as not yet dispatched) leads to the start dialog; other
     * statuses do nothing. insertOrderInfo shows the start button only for status 1.
     */
    fun operationOrder(orderBean: MainOrderItemBean) {
        val status = orderBean.status
        if (status in 0..1) {//未派单
            startOrder(orderBean)
        }
    }

    /**
     * The network request runs only when the positive button of the confirmation dialog is
     * pressed.
     */
    private fun startOrder(orderBean: MainOrderItemBean) {
        val dialog = IAlertDialog(this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE, Gravity.CENTER)
        dialog.setMessage("确定" + "发车" + '?')
        dialog.setPositiveMsg("发车")
        dialog.setPositiveOnClickListener(object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                startOrderNet(orderBean)
            }
        })
        dialog.show()
    }

    /**
     * Sends the order id to /order/send; on success it shows the server message, collapses panels
     * and reloads page 1 so the order appears with its new status.
     */
    private fun startOrderNet(orderBean: MainOrderItemBean) {
        var map = HashMap<String, String>()
        map["order_id"] = "" + orderBean.order_id
        postData("/order/send", map, object : DialogCallback<ResponseBean<AResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
                ToastUtils.showToast(response.body().msg)
                closePanel()
                page = 1
                getDataList()
            }
        })
    }


    /**
     * Builds the detail panel: one top view with trip fields, then one inflated row per
     * `user_order` entry appended inside the top view, which must therefore have a LinearLayout
     * root for the cast below. `item.status` selects the controls: 1 shows the start button, 2
     * shows the per-passenger action buttons, 3 hides the call icons.
     */
    private fun insertOrderInfo(item_order_detail_panel_layout: LinearLayout, item: MainOrderItemBean) {
        // Inflated against the panel with attachToRoot false so it gets the panel's layout params
        // but is added explicitly only after all passenger rows are in it.
        val topView = layoutInflater.inflate(R.layout.item_order_detail_top, item_order_detail_panel_layout, false)
        val banci = topView.findViewById<TextView>(R.id.order_detail_banci)
        banci.setText(item.banci)
        val start_time = topView.findViewById<TextView>(R.id.order_detail_start_time)
        start_time.setText(item.start_time + "出发")
        val user_num = topView.findViewById<TextView>(R.id.order_detail_user_num)
        user_num.setText(item.user_num.toString())
        val seat_num = topView.findViewById<TextView>(R.id.order_detail_seat_num)
        seat_num.setText(item.seat_num.toString() + "座")

        if (item.status == 1) {
            var layout = topView.findViewById<LinearLayout>(R.id.start_order_layout)
            layout.visibility = View.VISIBLE
            val startOrderBtn = topView.findViewById<TextView>(R.id.start_order_layout_text)
            startOrderBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    operationOrder(item)
                }

            })
        }

        // When `towards` is 1 the route reads start_city to end_city; any other value swaps the
        // two cities so the text follows the direction of travel.
        if (item.towards == 1) {
            val towards = topView.findViewById<TextView>(R.id.order_detail_start)
            towards.setText(item.start_city)
            val end_city = topView.findViewById<TextView>(R.id.order_detail_end)
            end_city.setText(item.end_city)
        } else {
            val towards = topView.findViewById<TextView>(R.id.order_detail_start)
            towards.setText(item.end_city)
            val end_city = topView.findViewById<TextView>(R.id.order_detail_end)
            end_city.setText(item.start_city)
        }

        // Counter for the row labels; the pre-increment below makes the first row read "1单".
        var index = 0
        for (userinfo in item.user_order) {
            // Inflated with no parent; it is attached to the top view at the end of each loop
            // pass.
            var orderView = layoutInflater.inflate(R.layout.order_detai_pepole_item, null)
            val item_order_index = orderView.findViewById<TextView>(R.id.item_order_index)
            item_order_index.setText((++index).toString() + "单")

            val item_order_orderno = orderView.findViewById<TextView>(R.id.item_order_orderno)
            item_order_orderno.setText(userinfo.orderno)

            val item_order_start_addr = orderView.findViewById<TextView>(R.id.item_order_start_addr)
            item_order_start_addr.setText(userinfo.start)
            val item_order_start_end_addr = orderView.findViewById<TextView>(R.id.item_order_start_end_addr)
            item_order_start_end_addr.setText(userinfo.end)
            val item_order_phone = orderView.findViewById<TextView>(R.id.item_order_phone)
            // Masks the characters at indices 3 to 6, e.g. "13812345678" becomes "138****5678";
            // the phone string needs at least seven characters for this range.
            item_order_phone.setText(userinfo.phone.replaceRange(3, 7, "****").toString())
            // The delegate phone rows are shown only for a non-empty `dai_phone`; both branches
            // set visibility and text explicitly.
            if (!TextUtils.isEmpty(userinfo.dai_phone)) {
                orderView.findViewById<LinearLayout>(R.id.line_order_otherpeople_phone).visibility = View.VISIBLE
                orderView.findViewById<LinearLayout>(R.id.ll_order_otherpeople_phone).visibility = View.VISIBLE
                val item_order_otherpeople_phone = orderView.findViewById<TextView>(R.id.item_order_otherpeople_phone)
                item_order_otherpeople_phone.setText(userinfo.dai_phone)
            } else {
                orderView.findViewById<LinearLayout>(R.id.line_order_otherpeople_phone).visibility = View.GONE
                orderView.findViewById<LinearLayout>(R.id.ll_order_otherpeople_phone).visibility = View.GONE
                val item_order_otherpeople_phone = orderView.findViewById<TextView>(R.id.item_order_otherpeople_phone)
                item_order_otherpeople_phone.setText("")
            }

            // Status 3 hides the call icon and drops its listener. Otherwise the passenger bean is
            // stored as a tag keyed by the icon's id, and onClick reads that tag back to dial.
            if (item.status == 3) {
                orderView.findViewById<ImageView>(R.id.item_order_call).setImageResource(R.drawable.icon_call_gray)
                orderView.findViewById<ImageView>(R.id.item_order_call).setOnClickListener(null)
                orderView.findViewById<ImageView>(R.id.item_order_call).visibility = View.GONE
            } else {
                orderView.findViewById<ImageView>(R.id.item_order_call).setTag(R.id.item_order_call, userinfo)
                orderView.findViewById<ImageView>(R.id.item_order_call).setOnClickListener(this)
                orderView.findViewById<ImageView>(R.id.item_order_call).visibility = View.VISIBLE
            }
            // Type "2" relabels the row for goods: a count without the people suffix, pickup
            // wording for the time and for the two action buttons.
            if (TextUtils.equals(userinfo.type, "2")) {
                orderView.findViewById<TextView>(R.id.item_order_people).setText("货物数量:")
                orderView.findViewById<TextView>(R.id.item_order_people_num).setText(userinfo.people_num.toString())
                orderView.findViewById<TextView>(R.id.item_order_start).setText("取货时间:")
                orderView.findViewById<TextView>(R.id.item_btn_jieke).setText("取货物")
                orderView.findViewById<TextView>(R.id.item_btn_daoda).setText("已送达")
            } else {
                orderView.findViewById<TextView>(R.id.item_order_people).setText("乘坐人数:")
                orderView.findViewById<TextView>(R.id.item_order_people_num).setText(userinfo.people_num.toString() + "人")
                orderView.findViewById<TextView>(R.id.item_order_start).setText("出发时间:")
                orderView.findViewById<TextView>(R.id.item_btn_jieke).setText("接乘客")
                orderView.findViewById<TextView>(R.id.item_btn_daoda).setText("已到达")

            }


            // Types "1", "2" and "3" each get their own label; any other value, including null or
            // empty, falls to the carpool label.
            if (TextUtils.equals(userinfo.type, "1")) {
                orderView.findViewById<TextView>(R.id.item_order_ordertype).setText("订单类型：机场订单")
            } else if (TextUtils.equals(userinfo.type, "2")) {
                orderView.findViewById<TextView>(R.id.item_order_ordertype).setText("订单类型：货物订单")
            } else if (TextUtils.equals(userinfo.type, "3")) {
                orderView.findViewById<TextView>(R.id.item_order_ordertype).setText("订单类型：包车订单")
            } else {
                orderView.findViewById<TextView>(R.id.item_order_ordertype).setText("订单类型：拼车订单")
            }

            // `start_time` holds epoch seconds as text; multiplying by 1000 gives the milliseconds
            // Date expects, e.g. "1500000000" becomes 1500000000000. A non-numeric value makes
            // toLong throw NumberFormatException. The format uses the device's default time zone.
            var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
            var startDate = Date((userinfo.start_time.toLong() * 1000))
            val startTime = sdf.format(startDate)
            val item_order_start_time = orderView.findViewById<TextView>(R.id.item_order_start_time)
            item_order_start_time.setText(startTime)

            val item_order_remark = orderView.findViewById<TextView>(R.id.item_order_remark)
            item_order_remark.setText("备注：" + userinfo.remark)


            val line_order_price = orderView.findViewById<LinearLayout>(R.id.line_order_price)
            val ll_order_price = orderView.findViewById<LinearLayout>(R.id.ll_order_price)
            // The price rows appear only when `pay_true` is non-empty, and the value is prefixed
            // with the yuan sign.
            if (TextUtils.isEmpty(userinfo.pay_true)) {
                line_order_price.visibility = View.GONE
                ll_order_price.visibility = View.GONE
            } else {
                line_order_price.visibility = View.VISIBLE
                ll_order_price.visibility = View.VISIBLE
                val item_order_price = orderView.findViewById<TextView>(R.id.item_order_price)
                item_order_price.setText("￥" + userinfo.pay_true)

            }
            val line_order_flight = orderView.findViewById<LinearLayout>(R.id.line_order_flight)
            val ll_order_flight = orderView.findViewById<LinearLayout>(R.id.ll_order_flight)
            // The flight rows appear only when `hangban` is non-empty.
            if (TextUtils.isEmpty(userinfo.hangban)) {
                line_order_flight.visibility = View.GONE
                ll_order_flight.visibility = View.GONE
            } else {
                line_order_flight.visibility = View.VISIBLE
                ll_order_flight.visibility = View.VISIBLE
                val item_order_flight = orderView.findViewById<TextView>(R.id.item_order_flight)
                item_order_flight.setText(userinfo.hangban)
            }

            // All three buttons start gray with no listener; the status block below highlights and
            // wires at most one of them.
            val tv_jieke = orderView.findViewById<TextView>(R.id.item_btn_jieke)
            tv_jieke.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_gray))
            val tv_shangche = orderView.findViewById<TextView>(R.id.item_btn_shancghe)
            tv_shangche.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_gray))
            val tv_daoda = orderView.findViewById<TextView>(R.id.item_btn_daoda)
            tv_daoda.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_gray))


            // Action buttons exist only while the order has status 2. Passenger status 0 or 1
            // activates the first button (checkJieKe), status 2 activates the arrival button
            // (daoda), and status 3 clears every listener. Any other status leaves all three gray.
            // In this method the middle button never gets a listener.
            if (item.status == 2) {
                orderView.findViewById<View>(R.id.item_order_btn_layout).visibility = View.VISIBLE
                if (userinfo.status in 0..1) {
                    tv_jieke.setBackground(ContextCompat.getDrawable(this, R.drawable.select_btn_blue_bg))
                    tv_jieke.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            checkJieKe(item, userinfo, tv_jieke, tv_shangche, tv_daoda)
                        }

                    })
                } else if (userinfo.status == 2) {
                    tv_shangche.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_gray))
                    tv_daoda.setBackground(ContextCompat.getDrawable(this, R.drawable.select_btn_blue_bg))
                    tv_daoda.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            daoda(item, userinfo, tv_jieke, tv_shangche, tv_daoda)
                        }
                    })
                } else if (userinfo.status == 3) {
                    //订单完成

                    tv_jieke.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_gray))
                    tv_shangche.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_gray))
                    tv_daoda.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_gray))

                    tv_jieke.setOnClickListener(null)
                    tv_shangche.setOnClickListener(null)
                    tv_daoda.setOnClickListener(null)

                }
            } else {
                orderView.findViewById<View>(R.id.item_order_btn_layout).visibility = View.GONE
            }

            // Only `pay_status` 1 shows the paid icon; every other value shows the unpaid one.
            val iv_pay_status = orderView.findViewById<ImageView>(R.id.iv_pay_status)
            if (userinfo.pay_status == 1) {
                iv_pay_status.setImageResource(R.drawable.yizhifu)
            } else {
                iv_pay_status.setImageResource(R.drawable.daizhifu)
            }


            (topView as LinearLayout).addView(orderView)

        }
        // The top view, now holding every passenger row, is attached only after the loop.
        item_order_detail_panel_layout.addView(topView)
    }

    /**
     * A passenger who has already paid (`pay_status` 1) goes straight to shangche. Otherwise the
     * payment code dialog opens with changePayBtnStatus true, so closing it runs payEnd.
     */
    private fun checkJieKe(item: MainOrderItemBean, userinfo: MainOrderUserBean, tv_jieke: TextView, tv_shangche: TextView, tv_daoda: TextView) {
        if (userinfo.pay_status == 1) {
            shangche(item, userinfo, tv_jieke, tv_shangche, tv_daoda)
        } else {
            showPayCode(item, userinfo, true)
        }
    }

    /**
     * Opens the collection dialog with two pay-type rows and a code image. The first row is
     * handled by ShowPayCodeClickListener, which receives both checkboxes, the passenger and the
     * image; the second row is handled inline. btn_next dismisses the dialog and either runs
     * payEnd or just reloads page 1, depending on changePayBtnStatus.
     */
    internal fun showPayCode(item: MainOrderItemBean, userinfo: MainOrderUserBean, changePayBtnStatus: Boolean) {
        val payDialog = IAlertDialog(this, IAlertDialog.LayoutStyle.SHOU_KUAN, Gravity.CENTER)
        var weixinCheckbox = payDialog.findViewById<CheckBox>(R.id.paytype_weixin_checkbox)
        var zhifubaoCheckbox = payDialog.findViewById<CheckBox>(R.id.paytype_zhifubao_checkbox)
        val imageCode = payDialog.findViewById<ImageView>(R.id.image_paycode_code)
        payDialog.findViewById<View>(R.id.layout_paytype_weixin).setOnClickListener(ShowPayCodeClickListener(this, weixinCheckbox, zhifubaoCheckbox, userinfo, imageCode))
        payDialog.findViewById<View>(R.id.layout_paytype_zhifubao).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unchecking the first box matters because getpaycode picks pay_type only from
                // that box; with it unchecked the request carries 0.
                weixinCheckbox.setChecked(false)
                zhifubaoCheckbox.setChecked(true)
                getpaycode(userinfo.user_order_id, weixinCheckbox, imageCode)
            }
        })
        payDialog.findViewById<View>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                payDialog.dismiss()
                if (changePayBtnStatus) {
                    payEnd(item.orderno, userinfo.user_order_id)
                } else {
                    page = 1
                    getDataList()
                }
            }
        })
        payDialog.setCanceledOnTouchOutside(true)
        payDialog.show()
        // The first code is fetched right after showing, with pay_type following whatever state
        // the first checkbox starts in.
        getpaycode(userinfo.user_order_id, weixinCheckbox, imageCode)
    }

    /**
     * pay_type is 1 when the checkbox passed in is checked and 0 otherwise; no other checkbox is
     * consulted. GetPayCodeCallback receives the image view and this activity.
     */
    internal fun getpaycode(user_order_id: String, paytype_weixin_checkbox: CheckBox, image_paycode_code: ImageView) {
        var map = HashMap<String, String>()
        map["user_order_id"] = "" + user_order_id
        if (paytype_weixin_checkbox.isChecked) {
            map["pay_type"] = 1.toString()
        } else {
            map["pay_type"] = 0.toString()
        }
        postData("/order/orderpay", map, GetPayCodeCallback(this, image_paycode_code, this))
    }

    /**
     * Starts a reload of page 1, then marks the matching passenger in the adapter's current data
     * as status 2 and paid. Because getDataList only posts the request, the loop edits the list
     * still held by the adapter, and setListData later clears and replaces it with the server's
     * rows. The match needs both orderno and user_order_id, and the return stops at the first hit.
     */
    fun payEnd(orderno: String, user_order_id: String) {
        page = 1
        getDataList()
        for (bean in mainOrderAdapter.data) {
            if (TextUtils.equals(bean.orderno, orderno)) {
                for (userBean in bean.user_order) {
                    if (TextUtils.equals(userBean.user_order_id, user_order_id)) {
                        userBean.status = 2
                        userBean.pay_status = 1
                        return
                    }
                }
            }
        }
    }

    /**
     * Posts the passenger order id to /order/geton; ShangcheCallback receives the three buttons,
     * the order, the passenger and this activity.
     */
    private fun shangche(item: MainOrderItemBean, userinfo: MainOrderUserBean, tv_jieke: TextView, tv_shangche: TextView, tv_daoda: TextView) {
        var map = HashMap<String, String>()
        map["user_order_id"] = userinfo.user_order_id
        postData("/order/geton", map, ShangcheCallback(this, tv_jieke, tv_shangche, tv_daoda, item, userinfo, this))
    }


    /**
     * Builds the confirmation subject from the last four characters of an 11-character phone
     * (indices 7 to 10), e.g. "13812345678" gives "5678". Any other length uses a generic phrase.
     * Type "2" uses goods wording and every other type passenger wording. Confirming runs
     * checkPayStatus.
     */
    fun daoda(item: MainOrderItemBean, userinfo: MainOrderUserBean, tv_jieke: TextView, tv_shangche: TextView, tv_daoda: TextView) {
        var subject = if (TextUtils.equals(userinfo.type, "2")) {
            if (userinfo.phone.length == 11) {
                "尾号为：" + userinfo.phone.slice(7..10) + "的货物"
            } else {
                "该货物"
            }
        } else {
            if (userinfo.phone.length == 11) {
                "尾号为：" + userinfo.phone.slice(7..10) + "的乘客"
            } else {
                "该乘客"
            }
        }
        val dialog = IAlertDialog(this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE, Gravity.CENTER)
        dialog.setMessage("确认" + subject + "到达目的地？")
        dialog.setPositiveMsg("确定")
        dialog.setPositiveOnClickListener(object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                checkPayStatus(item, userinfo, tv_jieke, tv_shangche, tv_daoda)

            }
        })
        dialog.show()

    }

    /**
     * Posts the passenger order id to /order/pay_confirm; CheckPayStatusCallback gets the same
     * order, passenger, buttons and activity that daoda received.
     */
    private fun checkPayStatus(item: MainOrderItemBean, userinfo: MainOrderUserBean, tv_jieke: TextView, tv_shangche: TextView, tv_daoda: TextView) {
        var map = HashMap<String, String>()
        map["user_order_id"] = userinfo.user_order_id
        postData("/order/pay_confirm", map, CheckPayStatusCallback(this, item, userinfo, tv_jieke, tv_shangche, tv_daoda, this))
    }


    /**
     * Posts the passenger order id to /order/getoff with FinishUserOrderCallback, which receives
     * the buttons, the order, the passenger and this activity.
     */
    fun finishUserOrder(item: MainOrderItemBean, userinfo: MainOrderUserBean, tv_jieke: TextView, tv_shangche: TextView, tv_daoda: TextView) {
        var map = HashMap<String, String>()
        map["user_order_id"] = userinfo.user_order_id
        postData("/order/getoff", map, FinishUserOrderCallback(this, tv_jieke, tv_shangche, tv_daoda, item, userinfo, this))
    }

    /**
     * Applies the same in-place update as payEnd (status 2, paid, first match only) without
     * reloading or notifying the adapter, so visible rows change only when they are next bound.
     */
    fun orderEnd(orderno: String, user_order_id: String) {
        for (bean in mainOrderAdapter.data) {
            if (TextUtils.equals(bean.orderno, orderno)) {
                for (userBean in bean.user_order) {
                    if (TextUtils.equals(userBean.user_order_id, user_order_id)) {
                        userBean.status = 2
                        userBean.pay_status = 1
                        return
                    }
                }
            }
        }
    }

    /**
     * Collapses every row the adapter returns a view for, restoring the simple panel and emptying
     * the detail panel. Positions without a view are skipped by the null check. A row that has the
     * simple panel is expected to also have the detail panel, since the second lookup is cast
     * without a null check.
     */
    fun closePanel() {
        if (mainOrderAdapter.itemCount > 0) {
            for (i in 0..(mainOrderAdapter.itemCount - 1)) {
                if (mainOrderAdapter.getViewByPosition(i, R.id.item_order_smple_panel_layout) != null) {
                    val item_order_smple_panel_layout = mainOrderAdapter.getViewByPosition(i, R.id.item_order_smple_panel_layout) as LinearLayout
                    val item_order_detail_panel_layout = mainOrderAdapter.getViewByPosition(i, R.id.item_order_detail_panel_layout) as LinearLayout
                    item_order_smple_panel_layout.visibility = View.VISIBLE
                    item_order_detail_panel_layout.visibility = View.GONE
                    if (item_order_detail_panel_layout.childCount > 0) {
                        item_order_detail_panel_layout.removeAllViews()
                    }
                }
            }
        }
    }

    /**
     * BaseActivity's handler runs first. The four tab ids each set `url`, reset `page` to 1,
     * collapse panels and reload, which is the same sequence the EventBus handlers use.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.left_bar -> {
                drawer_layout.openDrawer(Gravity.LEFT)
            }
            R.id.right_img -> {
                // The new-message dot is hidden before opening the message list; the
                // NewMesssageEvent handler shows it again.
                main_newmessage.visibility = View.GONE
                startActivity(Intent(this, MessageListActivity::class.java))
            }
            R.id.main_safe_btn -> {
                startActivity(Intent(this, SosConnectListActivity::class.java))
            }
            R.id.main_sound_btn -> {
                startActivity(Intent(this, SoundSetActivity::class.java))
            }
            R.id.main_chuche -> {
                chuche()
            }
            R.id.status_weipaidan -> {
                url = "/order/weipaidan"
                page = 1
                closePanel()
                getDataList()
            }
            R.id.status_new -> {//派单
                url = "/order/index"
                page = 1
                closePanel()
                getDataList()
            }
            R.id.status_runing -> {
                url = "/order/underway"
                page = 1
                closePanel()
                getDataList()
            }
            R.id.status_finish -> {
                url = "/order/finish"
                page = 1
                closePanel()
                getDataList()
            }
            R.id.item_btn_jieke -> {
                ToastUtils.showToast("操作成功")
            }
            R.id.item_btn_daoda -> {
                ToastUtils.showToast("操作成功")
            }
            // A call icon without a stored bean is ignored; the tag is set in insertOrderInfo only
            // for rows that are not in status 3.
            R.id.item_order_call -> {
                if (v.getTag(R.id.item_order_call) != null) {
                    var userinfo = v.getTag(R.id.item_order_call) as MainOrderUserBean
                    callUser(userinfo)
                }
            }
        }
    }

    /**
     * Reads the stored `at_work` value, or 0 if absent; the cast requires it to be stored as an
     * Int. Nonzero picks one message and button label and zero the other. Confirming sends the
     * current value, not a toggled one, to chucheNet.
     */
    fun chuche() {
        var atWork = 0
        if (SpUtils.getInstance().contains("at_work")) {
            atWork = SpUtils.getInstance().get("at_work", 0) as Int
        }
        var msg = ""
        var btnMsg = ""
        if (atWork != 0) {
            msg = "确定收车？"
            btnMsg = "收车"
        } else {
            msg = "确定出车？"
            btnMsg = "出车"
        }
        val dialog = IAlertDialog(this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE, Gravity.CENTER)
        dialog.setMessage(msg)
        dialog.setPositiveMsg(btnMsg)
        dialog.setPositiveOnClickListener(object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                chucheNet(atWork)
            }

        })
        dialog.show()
    }


    /**
     * Sends the current state as text, e.g. 0 becomes "0"; ChucheNetCallback also receives that
     * value and this activity.
     */
    fun chucheNet(atWork: Int) {
        var map = HashMap<String, String>()
        if (atWork == 0) {
            map.put("at_work", "" + atWork)
        } else {
            map.put("at_work", "" + atWork)
        }
        postData("/index/at_work", map, ChucheNetCallback(this, atWork, this@MainActivity))

    }


    /**
     * ACTION_DIAL only opens the dialer with the full, unmasked number; it places no call, so it
     * needs no call permission.
     */
    fun callUser(bean: MainOrderUserBean) {
        val dialog = IAlertDialog(this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE, Gravity.CENTER)
        dialog.setMessage("确定拨打电话？")
        dialog.setPositiveMsg("确定")
        dialog.setPositiveOnClickListener(object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.phone))
                startActivity(intent)
            }
        })
        dialog.show()
    }


    /**
     * Runs the clock-in check and the version check together whenever BaseActivity requests
     * network data.
     */
    override fun getNetWorkData() {
        checkDaKa()
        checkVersion()
    }

    /**
     * The on/off icon is re-read on every resume, so returning from another screen shows the
     * stored state.
     */
    override fun onResume() {
        super.onResume()
        sheChuCheButton()
    }

    /**
     * Uses the same `at_work` lookup and default as chuche: nonzero shows one icon and zero the
     * other.
     */
    private fun sheChuCheButton() {
        var atWork = 0
        if (SpUtils.getInstance().contains("at_work")) {
            atWork = SpUtils.getInstance().get("at_work", 0) as Int
        }
        if (atWork != 0) {
            main_chuche.setImageResource(R.drawable.icon_shouche)
        } else {
            main_chuche.setImageResource(R.drawable.icon_chuche)
        }
    }

    /**
     * Posts with no parameters; CheckDaKaCallback receives this activity twice, once as the
     * context and once as the activity.
     */
    fun checkDaKa() {
        var map = HashMap<String, String>()
        postData("/index/clockin_check", map, CheckDaKaCallback(this, this))
    }


    /**
     * Downloads the version file into IMAGE_CACHE_DIR as version.json; tagging the request with
     * this activity allows OkGo to cancel it by tag.
     */
    fun checkVersion() {
        OkGo.get<File>(Constants.CHECK_VERSION_URL).tag(this).execute(CheckVersionCallback(this, Constants.IMAGE_CACHE_DIR, "version.json"))
    }

    /**
     * Returns early when the offered versionCode equals the stored igronVersionNum, so an ignored
     * version stays silent while any newer code shows the dialog again. The ignore button is
     * handled by UpdatePanelClickListener with the same bean.
     */
    fun showUpdatePanel(updateban: CheckVersionResultBean) {
        val igronVersionNum = SpUtils.getInstance().get("igronVersionNum", "") as String
        if (TextUtils.equals(updateban.versionCode, igronVersionNum)) {
            return
        }
        val dialog = IAlertDialog(this@MainActivity, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE, Gravity.CENTER)
        dialog.setTitle("更新提示")
        dialog.setMessage(updateban.updateMessage)
        dialog.setPositiveMsg("去更新")
        dialog.setPositiveOnClickListener(object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, which: Int) {
                downLoadApk(updateban)
            }


        })
        dialog.setNegativeMsg("忽略更新")
        dialog.setNegativeOnClickListener(UpdatePanelClickListener(updateban))
        dialog.show()
    }

    /**
     * Unlike showUpdatePanel, this skips the ignored-version check and sets only a positive
     * button, in the UPDATE_STRONG dialog style.
     */
    fun showStrongUpdatePanel(updateban: CheckVersionResultBean) {
        val dialog = IAlertDialog(this@MainActivity, IAlertDialog.LayoutStyle.UPDATE_STRONG, Gravity.CENTER)
        dialog.setTitle("更新提示")
        dialog.setMessage(updateban.updateMessage)
        dialog.setPositiveMsg("去更新")
        dialog.setPositiveOnClickListener(object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, which: Int) {
                downLoadApk(updateban)
            }
        })
        dialog.show()
    }

    /**
     * The bar's maximum of 10000 is set before the dialog shows; DownLoadApkCallback receives the
     * text, the bar, the directory and the file name hjcdriver.apk.
     */
    private fun downLoadApk(updateban: CheckVersionResultBean) {
        val dialog = IAlertDialog(this@MainActivity, IAlertDialog.LayoutStyle.DOWNLOAD_PANLE, Gravity.CENTER)
        val progressTV = dialog.findViewById<TextView>(R.id.download_progress_text)
        val progressBar = dialog.findViewById<ProgressBar>(R.id.download_progress)
        progressBar.max = 10000
        dialog.show()
        OkGo.get<File>(updateban.url).tag(this).execute(DownLoadApkCallback(this, progressTV, progressBar, Constants.IMAGE_CACHE_DIR, "hjcdriver.apk"))
    }

    internal fun installApk(apkpath: String) {
        val apkfile = File(apkpath)
        if (!apkfile.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive")
        startActivity(intent)
    }

    /**
     * 收到新消息提示小红点 NewMesssageEvent
     */
    @Subscribe
    fun onEventMainThread(event: NewMesssageEvent) {
        // Shows the red dot on the message button.
        OkLogger.e("接收到eventbus NewMesssageEvent")
        main_newmessage.visibility = View.VISIBLE
    }

    /**
     * 收到新订单Push NewOrderCreateEvent
     */
    @Subscribe
    fun onEventMainThread(event: NewOrderCreateEvent) {
        OkLogger.e("接收到eventbus NewOrderCreateEvent")
        // Acts only while the dispatched tab (/order/index) is selected. The list reloads unless a
        // row with the same order_id is already present, e.g. an event for an order already listed
        // is ignored, and an empty list always reloads.
        if (event.order_id != null && TextUtils.equals(url, "/order/index")) {
            var needRefresh = true
            if (mainOrderAdapter.data.size == 0) {
                needRefresh = true
            } else {
                for (item in mainOrderAdapter.data) {
                    if (TextUtils.equals(item.order_id, event.order_id)) {
                        needRefresh = false
                        break
                    }
                }
            }
            if (needRefresh) {
                closePanel()
                page = 1
                getDataList()
            }
        }
    }

    /**
     * 接到加乘客请求 NewOrderAddEvent
     */
    @Subscribe
    fun onEventMainThread(event: NewOrderAddEvent) {
        OkLogger.e("接收到eventbus NewOrderAddEvent")
        // Add events reload page 1 whenever the dispatched or underway tab is shown; no duplicate
        // check is made.
        if (event.order_id != null && (TextUtils.equals(url, "/order/index") || TextUtils.equals(url, "/order/underway"))) {
            closePanel()
            page = 1
            getDataList()

        }
    }

    /**
     * 接到取消订单请求 OrderCancelEvent
     */
    @Subscribe
    fun onEventMainThread(event: OrderCancelEvent) {
        OkLogger.e("接收到eventbus OrderCancelEvent")
        // Cancel events follow the same tab rule as add events.
        if (event.order_id != null && (TextUtils.equals(url, "/order/index") || TextUtils.equals(url, "/order/underway"))) {
            closePanel()
            page = 1
            getDataList()
        }
    }

    /**
     * 接到支付请求 PayOrderEndEvent
     */
    @Subscribe
    fun onEventMainThread(event: PayOrderEndEvent) {
        OkLogger.e("接收到eventbus PayOrderEndEvent")
        //语音播报付款成功
        if (!TextUtils.isEmpty(event.price)) {
            // The price is announced whenever it is non-empty, whatever tab is shown; the reload
            // below is limited to the dispatched and underway tabs.
            VoicePlay.with(this).play(event.price, false)
        }
        if (event.order_id != null && (TextUtils.equals(url, "/order/index") || TextUtils.equals(url, "/order/underway"))) {
            closePanel()
            page = 1
            getDataList()
        }
    }

    //------------------------------权限判断-----------------------
    private fun requestPermissions() {
        // RxPermissions emits a single Boolean that is true only when all three permissions are
        // granted; false shows the explanation dialog.
        RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA).subscribe(object : Consumer<Boolean> {
            override fun accept(b: Boolean) {
                if (!b) {
                    requestPerFailed()
                }
            }
        })
    }


    /**
     * Created lazily by requestPerFailed and reused, so repeated denials show the same dialog
     * instead of building new ones.
     */
    internal var dialog: IAlertDialog? = null

    /**
     * Builds the single-button dialog on first use only, then shows it on every call.
     */
    private fun requestPerFailed() {
        if (dialog == null) {
            dialog = IAlertDialog(this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON, Gravity.CENTER)
            dialog!!.setMessage(resources.getString(R.string.app_name) + "需要相册权限，请到设置开启权限允许")
            dialog!!.setPositiveMsg("确定")
        }
        dialog!!.show()
    }

    //------------------------------------------------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 666 carries a photo path, which is passed to
        // daka.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 666) {
                if (data != null) {
                    val photoPath = data.getStringExtra("photoPath")
                    daka(photoPath)
                }
            }
        }

    }

    /**
     * Wraps the photo in a one-file list and uploads it to /index/clockin with no other
     * parameters. A missing file shows a toast and sends nothing. On success the server message is
     * shown and dakaDialog is dismissed if it is set.
     */
    internal fun daka(photoPath: String) {
        val imageFile = File(photoPath)
        val filelist = ArrayList<File>()
        filelist.add(imageFile)
        OkLogger.d("imageFile.   " + imageFile.exists())
        if (!imageFile.exists()) {
            ToastUtils.showToast("请先拍摄打卡照片")
            return
        }

        postDataWithFile("/index/clockin", HashMap<String, String>(), filelist, object : DialogCallback<ResponseBean<SMSResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<SMSResultBean>>) {
                OkLogger.d("上传成功..........")
                ToastUtils.showToast(response.body().msg)
                if (dakaDialog != null) {
                    dakaDialog!!.dismiss()
                }
            }

        })
    }

    /**
     * daka dismisses this dialog after a successful upload when it is non-null.
     */
    var dakaDialog: IAlertDialog? = null


}
