/*
 * Shows one message's title, creation time and HTML body. The message id is read from the
 * "message_id" extra, either in initView for the launching intent or in onNewIntent when the
 * activity is already open. Both paths store the id in message_id and then call getMessageDetail.
 * That method posts the id to the server, and its success callback fills the three views.
 */
package com.bradaria.hjcdriver.activity

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.adapter.MessageListAdapter
import com.bradaria.hjcdriver.bean.MessageBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response

import java.util.HashMap

//消息详情
class MessageDetailActivity : BaseActivity() {

    lateinit var adapter: MessageListAdapter
    var message_id: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_messagedetail
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("消息")

        if (intent != null) {
            message_id = intent.getStringExtra("message_id")
        }
        // The detail is requested as soon as the view is set up, using whatever id was read from
        // the intent just above.
        getMessageDetail(message_id)
    }

    /**
     * onNewIntent当我们从桌面点击通知进入App,如果这个App中的某个Activity打开了，能进入这个方法
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            // The new intent's id overwrites the stored one, so the screen reloads with the latest
            // message's detail.
            message_id = intent.getStringExtra("message_id")
        }
        getMessageDetail(message_id)
    }

    /**
     * 获取消息详情
     */
    private fun getMessageDetail(messageId: String) {
        var map = HashMap<String, String>()
        map.put("message_id", messageId)
        // The request carries a single parameter, message_id. Nothing in this class changes the
        // views until onSuccess runs.
        postData("/mine/message_detail", map, object : DialogCallback<ResponseBean<MessageBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<MessageBean>>) {

                findViewById<TextView>(R.id.msgtitle).setText(response.body().data.title)
                findViewById<TextView>(R.id.create_time).setText(response.body().data.create_time)
                // The content is HTML, loaded as it is: loadData would read "#" and "%" in it as URL
                // escapes.
                findViewById<WebView>(R.id.msg_content).loadDataWithBaseURL(null, response.body().data.content, "text/html", "UTF-8", null)
            }
        })
    }


    override fun getNetWorkData() {
    }
}
