/*
 * Lists the questions in one help category with their title, subtitle and creation time. Tapping a
 * card logs a marker line through OkLogger and opens HelpCenterOneTypeQuestionDetailActivity,
 * passing the item as the "questionBean" extra. The click is handled inside the adapter, so the
 * host needs no listener.
 */
package com.bradaria.hjcdriver.adapter

import android.content.Intent
import android.support.annotation.LayoutRes
import android.view.View
import android.widget.TextView

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.activity.HelpCenterOneTypeQuestionDetailActivity
import com.bradaria.hjcdriver.bean.HelpCenterTypeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.utils.OkLogger

import java.util.ArrayList

class HelpCenterOneTypeListAdapter(@LayoutRes layoutResId: Int, data: ArrayList<HelpCenterTypeBean>) :
    BaseQuickAdapter<HelpCenterTypeBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: HelpCenterTypeBean?) {

        helper!!.getView<TextView>(R.id.item_type_title).text = item!!.title
        helper.getView<TextView>(R.id.item_type_sub_title).text = item.sub_title
        helper.getView<TextView>(R.id.item_type_create_time).text = item.create_time
        // A new listener is set on every bind and replaces the old one, so a recycled card always
        // opens the item it currently shows.
        helper.getView<View>(R.id.cardview).setOnClickListener {
            OkLogger.e("----------")
            mContext.startActivity(
                Intent(mContext, HelpCenterOneTypeQuestionDetailActivity::class.java)
                    .putExtra("questionBean", item)
            )
        }
    }
}
