/*
 * Shows the help-center question categories, fetched from the backend in one request with no
 * parameters. getNetWorkData relies on initView having created the lateinit adapter over listData.
 */
package com.bradaria.hjcdriver.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.adapter.HelpCenterListAdapter
import com.bradaria.hjcdriver.bean.HelpCenterIndexBean
import com.bradaria.hjcdriver.bean.HelpCenterIndexResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_helpcenter.*

//帮助中心：问题分类，每个分类打开HelpCenterOneTypeActivity
class HelpCenterActivity : BaseActivity() {

    private val listData = ArrayList<HelpCenterIndexBean>()
    lateinit var adapter: HelpCenterListAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_helpcenter
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("帮助中心")
        adapter = HelpCenterListAdapter(R.layout.item_help_center_index, listData)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun getNetWorkData() {
        // The loading dialog covers the request; a non-zero code goes to the activity's
        // handleError and leaves the list empty.
        postData("/mine/help_index", HashMap<String, String>(), object : DialogCallback<ResponseBean<HelpCenterIndexResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<HelpCenterIndexResultBean>>) {
                // addData appends, so a second call adds the categories again instead of replacing
                // them.
                adapter.addData(response.body().data.list)
            }
        })
    }
}
