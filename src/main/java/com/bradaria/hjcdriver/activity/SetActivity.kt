/*
 * Settings screen offering logout and cache clearing. Clicks on the two buttons are handled in
 * onClick. Logout asks for confirmation, posts the stored driver_id and then, on success or error
 * alike, calls logoutClearData. That method removes the push alias, logs the user out locally,
 * opens LoginActivity and finishes this screen. Cache clearing shows a dialog that closes after a
 * short countdown while the cache is cleared and the displayed size is refreshed.
 */
package com.bradaria.hjcdriver.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.bradaria.hjcdriver.App
import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.utils.CacheUtil
import com.bradaria.hjcdriver.utils.IAlertDialog
import com.ralrarel.UserUtils
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.EmptyBean
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.SpUtils
import com.lzy.okgo.model.Response

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

class SetActivity : BaseActivity() {
    override fun getNetWorkData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("设置")
        addOnClickListeners(R.id.btn_set_exit, R.id.set_clearcache)
        (this.application as App).initApp()

        // The cache size is shown exactly as CacheUtil emits it, converted to text by
        // concatenation with "".
        CacheUtil.getCacheSize(this)
                .subscribe { size -> findViewById<TextView>(R.id.tv_cache_size).text = "" + size }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        when (v!!.id) {
            R.id.btn_set_exit -> {
                //退出登录
                val dialog = IAlertDialog(this@SetActivity,
                        IAlertDialog.LayoutStyle.THEME_WHITE_TITLE, Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setTitle("提示")
                dialog.setMessage("确定退出登录？")
                dialog.setPositiveMsg("确定")
                // logout runs only from the positive button; dismissing the dialog does nothing.
                dialog.setPositiveOnClickListener(DialogInterface.OnClickListener { dialog, which -> logout() })
                dialog.show()
            }

            R.id.set_clearcache -> {

                // With after = 1, the dialog stays up about two seconds.
                clear(1)
            }
        }
    }

    /**
     * 退出登录
     */
    fun logout() {

        var map = HashMap<String, String>()
        // If no driver_id is stored, the default "" is sent.
        var driverId: String = SpUtils.getInstance().get("driver_id", "") as String
        map.put("driver_id", driverId)
        postData("/login/logout", map, object : DialogCallback<ResponseBean<EmptyBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<EmptyBean>>) {
                logoutClearData()
            }

            // Clearing local data on error as well means the user is logged out locally even if
            // the server call fails.
            override fun onError(response: Response<ResponseBean<EmptyBean>>?) {
                logoutClearData()
            }
        })
    }

    fun logoutClearData() {
        //注销 极光 推送
        JPushInterface.deleteAlias(this, 0)
        UserUtils.loginOut(false)
        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing removes the settings screen, so back does not return to it from the login
        // screen.
        finish()
    }


    fun clear(after: Long) {
        val dialog = IAlertDialog(this@SetActivity,
                IAlertDialog.LayoutStyle.CLEAR_CACHE, Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(true)

        dialog.show()

        // interval emits 0, 1, … once a second, and take(after + 1) stops after the second
        // emission when after is 1, about two seconds in. The countdown values are discarded, and
        // completion only dismisses the dialog. The subscription is passed to addDisposable.
        addDisposable(Observable
                .interval(1, TimeUnit.SECONDS)
                .map { aLong -> after - aLong }
                .take(after + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { dialog.dismiss() }
                .subscribe { }
        )

        // Clearing runs alongside the countdown, independent of it. The size label is re-read only
        // after clearCache emits.
        CacheUtil.clearCache(this)
                .subscribe {
                    CacheUtil.getCacheSize(this@SetActivity)
                            .subscribe { size -> findViewById<TextView>(R.id.tv_cache_size).text = "" + size }

                }
    }
}
