/*
 * Drives the APK download progress UI for MainActivity and passes the saved file's path to
 * installApk once OkGo has finished writing it. The start callback is empty, and an error only
 * changes the status text.
 */
package com.bradaria.hjcdriver.activity

import android.widget.ProgressBar
import android.widget.TextView
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import java.io.File

class DownLoadApkCallback: FileCallback{
    val activity:MainActivity
    val download_progress_text: TextView
    val download_progress: ProgressBar
    constructor(activity: MainActivity, download_progress_text: TextView, download_progress: ProgressBar, destFileDir:String?, destFileName:String):super(destFileDir,destFileName){
        this.activity = activity
        this.download_progress_text = download_progress_text
        this.download_progress = download_progress
    }

    override fun onSuccess(response: Response<File>?) {
        download_progress_text.text = "下载完成"
        val path = response!!.body().path
        //下载完毕后安装apk
        activity.installApk(path)
    }

    override fun onStart(request: Request<File, out Request<*, *>>?) {

    }

    override fun downloadProgress(progress: Progress?) {
        // fraction runs from 0 to 1 and is scaled to 0–10000, e.g. 0.25 gives 2500, so the bar
        // fills completely only if its max is 10000.
        val value = progress!!.fraction * 10000
        download_progress.progress = value.toInt()
    }


    override fun onError(response: Response<File>?) {
        download_progress_text.text = "下载出错."
    }
}
