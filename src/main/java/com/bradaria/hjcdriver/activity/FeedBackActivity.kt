/*
 * Collects a feedback text plus images picked from the system gallery and sends them to the
 * backend in one request. Each picked image is copied into the app's cache directory and kept in
 * the adapter's data as a LocalMedia whose compressPath points at the copy. Deleting a cell
 * removes that entry from the same data. On submit the text is checked, every entry's copy is
 * gathered as a File, and a success reply shows the server's message and closes the screen.
 */
package com.bradaria.hjcdriver.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.adapter.FeedBackImageListAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.EmptyBean
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response

import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_feedback.*

//意见反馈：文字加图片
class FeedBackActivity : BaseActivity(), BaseQuickAdapter.OnItemChildClickListener {

    private val imageList = ArrayList<LocalMedia>()
    lateinit var adapter: FeedBackImageListAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("意见反馈")
        adapter = FeedBackImageListAdapter(R.layout.item_feedback_image, imageList)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        adapter.onItemChildClickListener = this
        addOnClickListeners(R.id.feedback_add_image, R.id.btn_feedback_submit)
    }

    override fun getNetWorkData() {
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            //系统相册选图
            R.id.feedback_add_image -> startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
            R.id.btn_feedback_submit -> submit()
        }
    }

    //删除添加的图片
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only the delete view inside a cell removes it; position indexes adapter.data directly.
        if (view!!.id == R.id.feedback_delete) {
            this.adapter.data.removeAt(position)
            this.adapter.notifyDataSetChanged()
        }
    }

    //选中的图片复制到缓存目录
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A different request code, a cancelled pick or a missing URI leaves the list unchanged.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || uri == null) return
        // The copy gives the upload a plain File to send; the millisecond timestamp keeps two
        // picks apart unless they land in the same millisecond.
        val file = File(cacheDir, "feedback_" + System.currentTimeMillis() + ".jpg")
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        val media = LocalMedia()
        // submit reads only compressPath, so this field is what links the cell to its uploaded
        // file.
        media.compressPath = file.path
        adapter.data.add(media)
        adapter.notifyDataSetChanged()
    }

    private fun submit() {
        // The check trims, but the text sent below is untrimmed, e.g. "  ok " goes out with its
        // spaces.
        if (TextUtils.isEmpty(feedback_content.text.toString().trim())) {
            ToastUtils.showToast("请输入反馈内容")
            return
        }
        val map = HashMap<String, String>()
        map["content"] = feedback_content.text.toString()
        val files = ArrayList<File>()
        for (media in adapter.data) {
            files.add(File(media.compressPath))
        }
        // Every image goes under the same "image" field; the list is empty when nothing was
        // picked. Replies with a non-zero code fail in JsonCallback, so onSuccess sees only code
        // 0.
        postDataWithFiles("/mine/feedback", map, "image", files, object : DialogCallback<ResponseBean<EmptyBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<EmptyBean>>) {
                ToastUtils.showToast("" + response.body().msg)
                finish()
            }
        })
    }
}
