/*
 * Runs a five-second countdown splash that may swap the logo for a server-supplied ad, then moves
 * on to the main or start screen. The countdown ends by calling toMainActivituy. The close button
 * disposes the countdown before calling it, so the timer's completion cannot navigate a second
 * time. On either path, the splash finishes itself.
 */
package com.bradaria.hjcdriver.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.ADResultBean
import com.ralrarel.UserUtils
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallback
import com.lzy.okgo.model.Response

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    lateinit var disposable: Disposable

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView(savedInstanceState: Bundle?) {
        // This must run before the close-button listener can fire, because that listener uses the
        // lateinit disposable.
        time(5)
        findViewById<ImageView>(R.id.logo_image).visibility=View.VISIBLE
        findViewById<ImageView>(R.id.ad_image).visibility=View.GONE
        getad()
        findViewById<TextView>(R.id.close_splash).setOnClickListener {
            disposable.dispose()
            toMainActivituy()
        }
    }

    /**
     * The ad replaces the logo only when the returned image is non-empty; otherwise the logo
     * stays. Tapping the ad opens WebViewActivity with the ad's url while the countdown keeps
     * running.
     */
    private fun getad() {
        postData("/index/ad", HashMap<String, String>(), object : JsonCallback<ResponseBean<ADResultBean>>(this@SplashActivity) {
            override fun onSuccess(response: Response<ResponseBean<ADResultBean>>) {
                if (!TextUtils.isEmpty(response.body().data.image)) {
                    findViewById<ImageView>(R.id.logo_image).visibility=View.GONE
                    findViewById<ImageView>(R.id.ad_image).visibility=View.VISIBLE
                    displayImage(response.body().data.image, findViewById<ImageView>(R.id.ad_image))
                    findViewById<ImageView>(R.id.ad_image).setOnClickListener {
                        startActivity(Intent(this@SplashActivity, WebViewActivity::class.java).putExtra("title", "广告").putExtra("url", response.body().data.url))
                    }
                }

            }
        })
    }


    /**
     * Worked example for l=5: interval emits 0,1,2,... one second apart, starting after one
     * second. The map turns these into 5,4,3,2,1,0, and take(6) completes after the sixth value,
     * about six seconds in. The label reads "05秒" down to "00秒", with the "0" prefix giving two
     * digits only below 10. observeOn comes before doOnComplete, so navigation runs on the main
     * thread.
     */
    fun time(l: Long) {
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .map { aLong -> l - aLong }
                .take(l + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete({ toMainActivituy() })
                .subscribe { integer ->
                    findViewById<TextView>(R.id.tv_countdown).setText("0" + integer.toString() + "秒")
                }
        // Leaving the splash early disposes the countdown with the screen.
        addDisposable(disposable)
    }

    /**
     * The destination depends on UserUtils.isLogin(). finish() keeps the splash from being
     * returned to with back.
     */
    private fun toMainActivituy() {
        if (UserUtils.isLogin()) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            startActivity(Intent(this, StartActivity::class.java))
        }
        finish()
    }

    override fun getNetWorkData() {
    }
}
