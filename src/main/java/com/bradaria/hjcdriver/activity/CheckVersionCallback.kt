/*
 * Receives a version descriptor that OkGo's FileCallback has saved as a file, parses it as JSON
 * into CheckVersionResultBean and compares it with the installed app's versionName. On a mismatch
 * it asks MainActivity for the forced update panel when force is 1, or the optional one otherwise.
 * The start, progress and error callbacks are empty, so a failed check produces no visible result.
 */
package com.bradaria.hjcdriver.activity

import android.text.TextUtils
import com.bradaria.hjcdriver.bean.CheckVersionResultBean
import com.google.gson.Gson
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import java.io.File
import java.io.FileInputStream

class CheckVersionCallback: FileCallback{
    val activity: MainActivity
    constructor(activity: MainActivity,destFileDir:String?, destFileName:String): super(destFileDir, destFileName){
        this.activity = activity
    }


    override fun onError(response: Response<File>?) {

    }

    override fun onStart(request: Request<File, out Request<*,*>>?) {

    }

    override fun onSuccess(response: Response<File>?) {
        val fileInputStream = FileInputStream(response!!.body())
        val buffer = ByteArray(fileInputStream.available())
        fileInputStream.read(buffer)
        fileInputStream.close()

        val callback = String(buffer, Charsets.UTF_8)

        val info = activity.packageManager.getPackageInfo(activity.packageName,0)
        val version = info.versionName

        val updateban = Gson().fromJson<CheckVersionResultBean>(callback,CheckVersionResultBean::class.java)
        // This is plain string inequality between the server's versionCode field and the local
        // versionName, so a server value of "1.2" against an installed "1.3" still opens a panel.
        if (!TextUtils.equals(updateban!!.versionCode,version)){
            if (updateban.force == 1){
                activity.showStrongUpdatePanel(updateban)
            }else {
                activity.showUpdatePanel(updateban)
            }
        }
    }

    override fun downloadProgress(progress: Progress?) {

    }
}
