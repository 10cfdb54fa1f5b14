/*
 * Checks a remote version descriptor and lets the user download and install a newer APK.
 * checkVersion starts an OkGo file download that UpdateActivityCheckVersionCallback parses; the
 * callback stores the result in updatebean and then calls checkCurrVersion to fill the version
 * labels. The download button does nothing until that bean is set. Once it is set, downLoadApk
 * fetches the bean's url into the cache directory, shows progress in a dialog and passes the
 * finished file to installApk.
 */
package com.bradaria.hjcdriver.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.CheckVersionResultBean
import com.bradaria.hjcdriver.utils.IAlertDialog
import com.ralrarel.Constants
import com.ralrarel.base.BaseActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import java.io.File

class UpdateActivity : BaseActivity() {
    /**
     * Stays null until the version-check callback parses the response. Click handling and
     * checkCurrVersion both depend on it being set first.
     */
    var updatebean: CheckVersionResultBean? = null

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("版本更新")
        // The check runs asynchronously, so the listener below is attached before any result can
        // arrive.
        checkVersion()
        findViewById<LinearLayout>(R.id.download_btn).setOnClickListener {
            if (updatebean != null) {
                downLoadApk(updatebean!!)
            }
        }
    }

    override fun getNetWorkData() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_update
    }

    fun checkVersion() {
        // Saves the response body as version.json in the cache directory rather than reading it as
        // a string; tag(this) groups the request under this activity.
        OkGo.get<File>(Constants.CHECK_VERSION_URL).tag(this).execute(UpdateActivityCheckVersionCallback(this, Constants.IMAGE_CACHE_DIR, "version.json"))
    }

    internal fun checkCurrVersion() {
        if (updatebean != null) {
            val version = packageManager.getPackageInfo(packageName, 0).versionName
            // The labels are filled only when the server's versionCode string differs from the
            // installed versionName. When they are equal, the views keep whatever the layout
            // shows.
            if (!TextUtils.equals(updatebean?.versionCode, version)) {
                findViewById<TextView>(R.id.version_code).text = "v." + updatebean!!.versionCode
                findViewById<TextView>(R.id.updateMessage).text = updatebean!!.updateMessage
            }
        }
    }

    /**
     * 下载APK
     */
    private fun downLoadApk(updateban: CheckVersionResultBean) {
        val downloadAlertDialog = IAlertDialog(this, IAlertDialog.LayoutStyle.DOWNLOAD_PANLE, Gravity.CENTER)
        val downloadProgressText = downloadAlertDialog.findViewById<TextView>(R.id.download_progress_text)
        val downloadProgress = downloadAlertDialog.findViewById<ProgressBar>(R.id.download_progress)
        // Maps fraction 0..1 onto 0..10000 so progress has hundredth-percent steps, e.g. fraction
        // 0.4567 gives 4567.
        downloadProgress.max = 10000
        downloadAlertDialog.setCanceledOnTouchOutside(true)
        downloadAlertDialog.show()

        OkGo.get<File>(updateban.url)
                .tag(this)
                .execute(object : FileCallback(Constants.IMAGE_CACHE_DIR, "hjcdriver.apk") {
                    override fun onSuccess(response: Response<File>) {
                        downloadProgressText.text = "下载完成"
                        // response.body() is the file FileCallback wrote as hjcdriver.apk, and its
                        // path goes straight to the installer step.
                        installApk(response.body().path)
                    }

                    override fun onError(response: Response<File>) {
                        downloadProgressText.text = "下载出错."
                    }

                    override fun onStart(request: Request<File, out Request<*, *>>?) {

                    }

                    override fun downloadProgress(progress: Progress?) {
                        // The progress object is force-unwrapped, so a null progress would throw
                        // here.
                        downloadProgress.progress = (progress!!.fraction * 10000).toInt()
                    }
                })
    }

    internal fun installApk(apkpath: String) {
        val file = File(apkpath)
        if (!file.exists()) {
            return
        }

        val i = Intent(Intent.ACTION_VIEW)

        i.setDataAndType(Uri.parse("file://$file"), "application/vnd.android.package-archive")

        startActivity(i)
    }

}
