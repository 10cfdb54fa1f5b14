/*
 * Shows one help question's detail and lets the user toggle "useful" and "not useful" votes on it.
 * initView takes the question from the "questionBean" extra. getNetWorkData posts its help_id to
 * /mine/help_info, stores the returned info in currentDetail and calls intData to fill the views.
 * intData also subscribes throttled click streams on the two buttons that call like or unlike.
 * Each of those posts the toggled vote and, on success, shows the server message and calls
 * getNetWorkData again so that counts and text are reloaded.
 */
package com.bradaria.hjcdriver.activity

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.HelpCenterQuestionBean
import com.bradaria.hjcdriver.bean.HelpCenterQuestionResultBean
import com.bradaria.hjcdriver.bean.HelpCenterTypeBean
import com.jakewharton.rxbinding2.view.RxView
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_helpcenter_onetype_questiondetail.*

import java.util.concurrent.TimeUnit

class HelpCenterOneTypeQuestionDetailActivity : BaseActivity() {

    lateinit var questionBean: HelpCenterTypeBean
    /**
     * Latest detail from the server, read by intData, like and unlike; it is lateinit, so it holds
     * a value only after a successful getNetWorkData.
     */
    lateinit var currentDetail: HelpCenterQuestionBean
    override fun getLayoutId(): Int {
        return R.layout.activity_helpcenter_onetype_questiondetail
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("帮助中心")
        if (intent.hasExtra("questionBean")) {
            questionBean = intent.getSerializableExtra("questionBean") as HelpCenterTypeBean
        }
        addOnClickListeners(R.id.qbuton_like, R.id.qbuton_unlike)
    }

    override fun getNetWorkData() {
        questionBean?.let {
            val map=HashMap<String,String>()
            // help_id of the question from the intent identifies which detail the server returns.
            map["help_id"]="${questionBean.help_id}"
            postData("/mine/help_info",map,object :DialogCallback< ResponseBean<HelpCenterQuestionResultBean> >(this){
                override fun onSuccess(response: Response<ResponseBean<HelpCenterQuestionResultBean>>) {
                    currentDetail=response.body().data.info
                    if (currentDetail != null) {
                        intData()
                    }
                }
            })
        }
    }

    fun intData() {
        detail_title.text = "${currentDetail?.title}"
        detail_create_time.text = "${currentDetail?.create_time}"
        detail_sub_title.text = "${currentDetail?.sub_title}"
        // Button labels carry the current vote counts; for example, a like_num of 3 gives "有用 3".
        qbuton_like.text="有用 ${currentDetail?.like_num}"
        qbuton_unlike.text="没用 ${currentDetail?.unlike_num}"


        // throttleFirst passes the first click and drops further clicks for the next 3 seconds, so
        // rapid taps send one request per window.
        RxView.clicks(qbuton_like).
                throttleFirst(3,TimeUnit.SECONDS).
                subscribe {
                    like()
                }
                .let { addDisposable(it) }
        RxView.clicks(qbuton_unlike).
                throttleFirst(3,TimeUnit.SECONDS).
                subscribe {
                    unlike()
                }
                .let { addDisposable(it) }

        // The two-argument fromHtml exists from Android N, where flag 0 selects legacy mode; older
        // versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            forum_context.text = Html.fromHtml(currentDetail?.content, 0);
        } else {
            forum_context.text = Html.fromHtml(currentDetail?.content);
        }

    }

    private fun like() {
        val map=HashMap<String,String>()
        map["help_id"]="${currentDetail.help_id}"
        // The vote toggles: a current like of 1 sends 0 to withdraw it, and any other value sends
        // 1.
        if (currentDetail.like==1)
            map["like"]="0"
        else
            map["like"]="1"
        postData("/mine/help_like",map,object :DialogCallback<ResponseBean<HelpCenterQuestionResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<HelpCenterQuestionResultBean>>) {
                ToastUtils.showToast(response.body().msg)
                // Refetching reloads the detail, so the labels and the like flag show the server's
                // new state.
                getNetWorkData()
            }
        })
    }

    private fun unlike() {
        val map=HashMap<String,String>()
        map["help_id"]="${currentDetail.help_id}"
        // Same toggle as in like, applied to the unlike flag and sent to the help_unlike endpoint.
        if (currentDetail.unlike==1)
            map["unlike"]="0"
        else
            map["unlike"]="1"
        postData("/mine/help_unlike",map,object :DialogCallback<ResponseBean<HelpCenterQuestionResultBean>>(this){
            override fun onSuccess(response: Response<ResponseBean<HelpCenterQuestionResultBean>>) {
                ToastUtils.showToast(response.body().msg)
                getNetWorkData()
            }
        })
    }


    override fun onClick(v: View?) {
        super.onClick(v)
    }

}
