/*
 * Runs a driver login screen that signs in with a phone number and an SMS code. On first open,
 * initView shows a privacy dialog until the user agrees, then registers the click handlers. The
 * SMS button checks the phone number, posts to the code endpoint and starts a countdown. The login
 * button checks both fields, asks for permissions, posts the login, stores the user, opens
 * MainActivity, starts the location service and closes this screen. The countdown subscription
 * lives in disposable and is disposed in onDestroy, and the permission dialog is built once and
 * reused.
 */
package com.bradaria.hjcdriver.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.AgreementResultBean
import com.bradaria.hjcdriver.bean.LoginResultBean
import com.bradaria.hjcdriver.bean.SMSResultBean
import com.bradaria.hjcdriver.service.GetLocationService
import com.bradaria.hjcdriver.utils.IAlertDialog
import com.bradaria.hjcdriver.utils.SpannableDialog
import com.ralrarel.UserUtils
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.AppUtils
import com.ralrarel.utils.SpUtils
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录页面
 */
class LoginActivity : BaseActivity() {
    // Built lazily by requestPerFailed and shown again on each later denial, so only one instance
    // is ever created.
    internal var dialog: IAlertDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    // Set on every call to time(); onDestroy disposes it so ticks stop once the screen is gone.
    private var disposable: Disposable? = null
    override fun initView(savedInstanceState: Bundle?) {
        // The privacy dialog is shown first; the click listeners are registered right after it.
        showService()
        addOnClickListeners(R.id.btn_start_login, R.id.btn_sms, R.id.login_service_agreement, R.id.login_user_agreement)
    }

    private fun showService() {
        // Only whether the key exists is checked. It is written only when the user agrees, so the
        // dialog returns on every launch until then.
        if (!SpUtils.getInstance().contains("showService")) {//隐私
            val agree = AppUtils.getAppName(this)
            val strkey = listOf("《用户服务协议》", "《隐私声明》")
            // The format has four %s slots: the app name twice, then the two titles. The same
            // titles go to setMessage as clickable spans, and onClick compares the tapped text
            // against them.
            val content =
                String.format("感谢您下载%s！\n我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在使用我们的产品前，请您务必审慎阅读、充分理解%s%s、%s各条款，我们会按照上述政策收集、存储、保护和使用您的个人信息。\n" +
                        "基于您的明示授权，我们会在必要范围内获取您的地理位置(为您提供个性化服务体验)、设备信息(以保障账户安全)、 相机(为了使用拍照功能)等权限或信息，您有权拒绝授权。更多详情敬请参阅上述条款。\n" +
                        "如您同意，请点击“同意”开始接受我们的服务。",
                    agree, agree, strkey[0], strkey[1])
            // Choosing the negative button kills the app process, so login cannot go ahead without
            // agreeing.
            SpannableDialog(this)
                .setTitle("服务协议和隐私政策")
                .setMessage(content, strkey)
                .setPositive("同意")
                .setNegative("暂不使用")
                .setMessageClickListener(object : SpannableDialog.OnSpanClickListener {
                    override fun onClick(str: String?) {
                        // Any tapped span other than the first title opens the privacy page.
                        if (TextUtils.equals(str, strkey[0])) {
                            startActivity(Intent(this@LoginActivity, WebViewActivity::class.java)
                                .putExtra("title", "服务协议")
                                .putExtra("url", "https://www.baidu.com"))
                        } else {
                            startActivity(Intent(this@LoginActivity, WebViewActivity::class.java)
                                .putExtra("title", "隐私政策")
                                .putExtra("url", "https://www.baidu.com"))

                        }
                    }

                })
                .setPositiveOnClickListener { dialog, which ->
                    SpUtils.getInstance().put("showService", "1")
                }
                .setNegativeOnClickListener { dialog, which ->
                    android.os.Process.killProcess(android.os.Process.myPid())
                }.show()
        }
    }

    // Empty because this screen loads nothing from the network when it opens.
    override fun getNetWorkData() {

    }

    // Reached only after onClick has checked both fields. request emits one combined boolean,
    // which is true only if all five permissions are granted.
    private fun requestPermissions() {//申请权限
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
                ,Manifest.permission.WRITE_EXTERNAL_STORAGE
                ,Manifest.permission.READ_EXTERNAL_STORAGE
                ,Manifest.permission.READ_PHONE_STATE).subscribe {
                // 申请的权限全部允许
                if (it) {
                    // The login request is sent only when every permission is granted; otherwise
                    // the explanation dialog is shown.
                    login()
                } else {
                    // 只要有一个权限被拒绝，就会执行
                    requestPerFailed()
                }
            }
    }

    private fun requestPerFailed() {
        // Message and button text are set only on the first build, because the cached dialog keeps
        // them.
        if (dialog == null) {
            dialog = IAlertDialog(this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON, Gravity.CENTER)
            dialog!!.setMessage("掌上巴士需要定位和存储权限获取您的位置，否则无法正常使用，请到设置开启权限允许")
            dialog!!.setPositiveMsg("确定")
        }
        dialog!!.show()

    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // view is assumed to be non-null here.
        when (view!!.id) {
            R.id.btn_start_login -> {//登录
                // Only the length is checked, so exactly 11 characters of any kind pass; an empty
                // field also fails this test.
                if (TextUtils.isEmpty(login_phone.text.toString()) || login_phone.text.toString().length != 11) {
                    ToastUtils.showToast("手机号码无效")
                    return
                }
                if (TextUtils.isEmpty(login_sms.text.toString())) {
                    ToastUtils.showToast("输入验证码")
                    return
                }
                // Login does not post directly; it goes through the permission request first.
                requestPermissions()
            }
            R.id.btn_sms -> {//获取验证码
                if (TextUtils.isEmpty(login_phone.text.toString()) || login_phone.text.toString().length != 11) {
                    ToastUtils.showToast("手机号码无效")
                    return
                }
                // Uses the same phone rule as login, but no code is needed to ask for one.
                getSMS()
            }
            R.id.login_service_agreement -> {
                // The value 1 means the service agreement and 2 means the user agreement, and
                // getAgreement uses the same mapping.
                getAgreement(1)
            }
            R.id.login_user_agreement -> {
                getAgreement(2)
            }
            else -> {

            }
        }
    }

    private fun login() {
        val map = HashMap<String, String>()
        map["phone"] = login_phone.text.toString()
        map["code"] = login_sms.text.toString()
        postData("/login/login", map, object : DialogCallback<ResponseBean<LoginResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<LoginResultBean>>) {
                ToastUtils.showToast("" + response.body().msg)
                var loginresult = response.body().data
                // Sets the push alias to the returned phone with sequence 0, so pushes can be
                // aimed at this driver's phone.
                JPushInterface.setAlias(this@LoginActivity, 0, "" + response.body().data.phone)
                // Saves the profile before MainActivity starts, and the full login bean is also
                // passed as the "userBean" extra.
                UserUtils.login(response.body().data.driver_id, response.body().data.head, response.body().data.name,
                    response.body().data.phone, response.body().data.idcard, response.body().data.order_count, response.body().data.at_work)
                startActivity(Intent(this@LoginActivity, MainActivity::class.java).putExtra("userBean", loginresult))
                // The finally block closes the screen even if startService throws; the exception
                // still propagates after finish.
                try {
                    startService(Intent(this@LoginActivity, GetLocationService::class.java))
                } finally {
                    finish()
                }
            }
        })
    }

    private fun getSMS() {
        val map = HashMap<String, String>()
        map["phone"] = login_phone.text.toString()
        postData("/login/login_yzm", map, object : DialogCallback<ResponseBean<SMSResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<SMSResultBean>>) {
                ToastUtils.showToast("" + response.body().msg)
                // The countdown starts only in onSuccess, so a failed request leaves the SMS
                // button enabled.
                time(60)
            }
        })
    }

    // interval emits 0, 1, 2 and so on, and map turns each into countTime minus that value.
    // take(countTime + 1) stops after 0. For 60 the label reads 60s one second in and 0s at 61
    // seconds, which is 61 values, and then the completion handler runs.
    fun time(countTime: Long) {
        login_getsms.setTextColor(ContextCompat.getColor(this, R.color.color_c0c0c0))
        login_getsms.isEnabled = false
        btn_sms.isEnabled = false
        // interval ticks off the main thread, so observeOn moves the label updates and the
        // completion handler onto the UI thread.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .map { aLong -> countTime - aLong } //倒计时N秒
            .take(countTime + 1)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Re-enables both views and restores the label and color that time() changed.
                login_getsms.isEnabled = true
                btn_sms.isEnabled = true
                login_getsms.text = "获取验证码"
                login_getsms.setTextColor(ContextCompat.getColor(this, R.color.color_3899dd))
            }
            .subscribe { aLong -> login_getsms.setText("$aLong" + "s") }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a countdown that is still running so it does not touch views after the activity is
        // destroyed.
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    fun getAgreement(type: Int) {
        var typeName = ""
        // The type picks the endpoint, and the request sends an empty parameter map.
        postData(if (type == 2) "/login/user_agreement" else if (type == 1) "/login/service_agreement" else "", HashMap<String, String>(),
            object : DialogCallback<ResponseBean<AgreementResultBean>>(this) {

                override fun onSuccess(response: Response<ResponseBean<AgreementResultBean>>) {
                    var protocol = ""//协议
                    // Both types read from the same AgreementResultBean, but each one reads its
                    // own field.
                    if (type == 1) {
                        typeName = "掌上巴士服务协议"
                        protocol = response.body().data.service_agreement
                    }
                    if (type == 2) {
                        typeName = "用户协议"
                        protocol = response.body().data.user_agreement
                    }
                    // ShowAgreementActivity gets the title and the agreement text as extras.
                    startActivity(Intent(this@LoginActivity, ShowAgreementActivity::class.java)
                        .putExtra("title", typeName).putExtra("contentText", protocol))

                }


            })
    }
}
