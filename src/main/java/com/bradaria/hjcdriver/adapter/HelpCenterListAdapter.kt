/*
 * Lists help-center subcategories by name. Tapping a card opens HelpCenterOneTypeActivity straight
 * from the adapter, passing the tapped bean as the "typeBean" extra, so the host needs no click
 * listener.
 */
package com.bradaria.hjcdriver.adapter

import android.content.Intent
import android.support.annotation.LayoutRes
import android.support.v7.widget.CardView
import android.widget.TextView

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.activity.HelpCenterOneTypeActivity
import com.bradaria.hjcdriver.bean.HelpCenterIndexBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.ArrayList

/**
 *  说明：帮助中心子分类列表的adapter
 */

class HelpCenterListAdapter(
    @LayoutRes layoutResId: Int,
    data: ArrayList<HelpCenterIndexBean>
) : BaseQuickAdapter<HelpCenterIndexBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: HelpCenterIndexBean?) {

        // The string template turns a null name into the text "null" rather than failing.
        helper!!.getView<TextView>(R.id.item_help_center_index_typename).text = "${item!!.name}"
        helper.getView<CardView>(R.id.cardview).setOnClickListener {
            // The bean travels inside the Intent, so it must be Serializable or Parcelable for
            // this putExtra overload to apply.
            mContext.startActivity(
                Intent(mContext, HelpCenterOneTypeActivity::class.java)
                    .putExtra("typeBean", item)
            )
        }

    }

}
