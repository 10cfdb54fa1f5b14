/*
 * Shows a paged list of system messages with pull-to-refresh and load-more. The page field drives
 * paging. onResume and pull-to-refresh reset it to 1, and load-more reuses its current value.
 * Every response goes through setListData, which clears the list on page 1, appends the new rows
 * and then advances page. Tapping a row marks it read and opens MessageDetailActivity with its id.
 * An EventBus NewMesssageEvent reloads page 1 when the list is empty or when the event's id is not
 * already in the list.
 */
package com.bradaria.hjcdriver.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.adapter.MessageListAdapter
import com.bradaria.hjcdriver.bean.MessageBean
import com.bradaria.hjcdriver.bean.MessageResultBean
import com.bradaria.hjcdriver.event.NewMesssageEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.OkLogger

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_meessagelist.*

import org.greenrobot.eventbus.Subscribe

class MessageListActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {

    lateinit var adapter: MessageListAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_meessagelist
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("消息")
        initRecyclerView()
    }

    /**
     * 配置RecyclerView
     */
    fun initRecyclerView() {

        // The adapter is created here, so initRecyclerView must run before any method that touches
        // adapter.
        adapter = MessageListAdapter()
        val context: Context = this@MessageListActivity
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        val noDataView = LayoutInflater.from(context).inflate(
                R.layout.view_list_nodata, null,
                false)
        val tv = noDataView
                .findViewById<TextView>(R.id.nodata_alert)
        tv.text = "暂无消息通知"
        adapter.emptyView = noDataView
        adapter.disableLoadMoreIfNotFullPage(recyclerView)

        adapter.onItemChildClickListener = this@MessageListActivity
        // Setting page to 1 before loading makes setListData clear the old rows instead of
        // appending to them.
        refreshLayout.setOnRefreshListener { page = 1;getDataList() }
        // Load-more sends the current page, which setListData has already advanced past the last
        // page loaded.
        refreshLayout.setOnLoadMoreListener { getDataList() }
    }

    /**
     * 配置分页参数
     */
    var page: Int = 0

    override fun onResume() {
        super.onResume()

        page = 1
        // Every return to this screen, including coming back from the detail screen, reloads from
        // page 1.
        getDataList()
    }

    /**
     * 获取系统消息列表
     */
    fun getDataList() {
        var map = HashMap<String, String>()
        map.put("page", page.toString())
        // Ten rows are requested per page.
        map.put("limit", 10.toString())
        postData("/mine/message", map, object : DialogCallback<ResponseBean<MessageResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<MessageResultBean>>) {
                var listData = response.body().data.list
                setListData(listData)
            }
        })
    }

    private fun setListData(list: List<MessageBean>?) {
        // Page 1 means a fresh load, so the previous rows are dropped before the new ones are
        // added.
        if (page == 1) {
            adapter.data!!.clear()
        }
        // Both indicators are stopped whichever action started the request.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

        if (list != null) {
            adapter.data!!.addAll(list)
        }
        // A null or empty page ends load-more.
        if (list == null || list.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }

        adapter.notifyDataSetChanged()
        // page advances after every response, even an empty one. For example, a first load with
        // page 1 that returns 10 rows leaves 10 rows and page 2.
        page++
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        when (v!!.id) {
        }
    }

    override fun onItemChildClick(
            adapter: BaseQuickAdapter<*, *>?,
            view: View?, position: Int) {

        if (adapter != null) {
            when (view!!.id) {
                R.id.msg_item_layout -> {
                    // position indexes into adapter.data. is_read is set only on this local bean;
                    // the reload in onResume refreshes the list on return.
                    var bean = adapter.data.get(position) as MessageBean
                    bean.is_read = 1
                    startActivity(Intent(this@MessageListActivity, MessageDetailActivity::class.java)
                            .putExtra("message_id", "" + bean.message_id))
                }
            }
        }
    }

    override fun getNetWorkData() {
    }

    @Subscribe
    fun onEventMainThread(event: NewMesssageEvent) {

        OkLogger.e("接收到eventbus NewMesssageEvent")
        // An event without an id is ignored.
        if (event.message_id == null) {
            return
        } else {
            //list为空时直接刷新list
            if (adapter.data.size == 0) {
                // With no rows shown there is nothing to compare against, so page 1 is simply
                // reloaded.
                page = 1
                getDataList()
                return
            }
            //list不为空的时候 判断eventbus里新传来的数据id是否存在
            else {
                // TextUtils.equals compares the ids and also accepts nulls. For example, if the
                // list holds ids 5 and 6, an event with id 7 triggers a reload and an event with
                // id 6 does not.
                var exists: Boolean = adapter.data.any {
                    TextUtils.equals(it.message_id, event.message_id)
                }
                if (!exists) {
                    page = 1
                    getDataList()
                }
            }
        }
    }
}
