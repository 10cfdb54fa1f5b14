/*
 * Shows the images picked for a feedback form as thumbnails. convert hides the add tile and shows
 * the image layout. It then has the hosting FeedBackActivity draw the item's compressed file. The
 * delete button is registered as a child click, so the host removes the item by its position.
 */
package com.bradaria.hjcdriver.adapter

import android.support.annotation.LayoutRes
import android.view.View
import android.widget.ImageView

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.activity.FeedBackActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.util.ArrayList

class FeedBackImageListAdapter(@LayoutRes layoutResId: Int, data: ArrayList<LocalMedia>) :
    BaseQuickAdapter<LocalMedia, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: LocalMedia?) {
        helper!!.getView<View>(R.id.feedback_add).visibility = View.GONE
        helper.getView<View>(R.id.feedback_imagelayout).visibility = View.VISIBLE
        (mContext as FeedBackActivity).displayImage(
            //显示压缩图
            File(item!!.compressPath),
            helper.getView<ImageView>(R.id.feedback_image)
        )

        //删除添加的图片
        helper.addOnClickListener(R.id.feedback_delete)
    }
}
