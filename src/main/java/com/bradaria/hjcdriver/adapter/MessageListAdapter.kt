/*
 * Binds message rows with an unread marker, a title and a creation time. Taps on msg_item_layout
 * are registered as child clicks for the host to handle.
 */
package com.bradaria.hjcdriver.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.MessageBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MessageListAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message_detail) {

    override fun convert(helper: BaseViewHolder?, item: MessageBean?) {
        // An is_read of 1 hides the marker with INVISIBLE, which keeps its space so titles stay
        // aligned. Any other value, including 0, shows it.
        if (item!!.is_read == 1) {
            helper!!.getView<ImageView>(R.id.isread).visibility = View.INVISIBLE
        } else {
            helper!!.getView<ImageView>(R.id.isread).visibility = View.VISIBLE
        }
        helper.getView<TextView>(R.id.title).text = item.title
        helper.getView<TextView>(R.id.create_time).text = item.create_time
        helper.addOnClickListener(R.id.msg_item_layout)
    }
}
