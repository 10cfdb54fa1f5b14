/*
 * Shows a pull-to-refresh, paged list of help entries for the one category passed in the
 * "typeBean" extra. initView reads that category and calls initRecyclerView, which binds the
 * adapter to listData, wires the refresh gesture and starts the first load. getDataList posts the
 * page request and hands the reply to setListData. setListData merges the rows into the adapter,
 * advances page and decides whether reaching the end of the list may request another page.
 */
package com.bradaria.hjcdriver.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.adapter.HelpCenterOneTypeListAdapter
import com.bradaria.hjcdriver.bean.HelpCenterIndexBean
import com.bradaria.hjcdriver.bean.HelpCenterTypeBean
import com.bradaria.hjcdriver.bean.HelpCenterTypeResultBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_onlylist.*

class HelpCenterOneTypeActivity : BaseActivity() {

    // Category whose type is sent with every list request and whose name becomes the title.
    lateinit var typeBean: HelpCenterIndexBean
    private val listData = ArrayList<HelpCenterTypeBean>()
    lateinit var adapter: HelpCenterOneTypeListAdapter
    // Zero-based page index sent with the next request; a refresh resets it to 0 and every
    // response advances it.
    var page = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_onlylist
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("帮助中心")
        if (intent.hasExtra("typeBean")) {
            typeBean = intent.getSerializableExtra("typeBean") as HelpCenterIndexBean
            setTitleWithBack("${typeBean.name}")
        }
        initRecyclerView()
    }

    fun initRecyclerView() {
        adapter = HelpCenterOneTypeListAdapter(R.layout.item_helpcenter_onetype, listData)
        //recyclerView初始化
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        //刷新
        refreshLayout.setOnRefreshListener {
            // Restarting at page 0 makes setListData clear the old rows before adding the fresh
            // ones.
            page = 0
            getDataList()
        }
        refreshLayout.setProgressViewOffset(false, 0, 30)
        refreshLayout.isRefreshing = true
        getDataList()
    }

    override fun getNetWorkData() {
    }

    override fun onClick(v: View?) {
        super.onClick(v)

    }

    fun getDataList() {
        val map = HashMap<String, String>()
        // The page size of 10 matches the threshold in setListData that decides whether more pages
        // may follow.
        map["limit"] = 10.toString()
        map["page"] = page.toString()
        map["type"] = "${typeBean.type}"
        postData("/mine/help_list"        ,map,object : DialogCallback<ResponseBean<HelpCenterTypeResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<HelpCenterTypeResultBean>>) {
                setListData(response.body().data.list)
            }
        })
    }

    fun setListData(list: ArrayList<HelpCenterTypeBean>) {
        refreshLayout.isRefreshing = false
        adapter.notifyDataSetChanged()
        adapter.loadMoreComplete()
        // Page 0 comes from the first load or a refresh, so its rows replace the list instead of
        // being appended.
        if (page == 0) {
            adapter.data.clear()
        }
        adapter.addData(list)

        // A full page means more may follow. For example, 10 rows on page 0 enable load-more and
        // the next call sends page 1; a later reply of 4 rows turns load-more off and shows the
        // end marker.
        if (list.size >= 10) {
            adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { getDataList() }, recyclerView);
        } else {
            adapter.setOnLoadMoreListener(null, recyclerView)
            adapter.loadMoreEnd()
        }
        // Incremented after each response, so the next getDataList asks for the following page.
        page++
    }

}
