/*
 * Handles the version-check response for UpdateActivity. OkGo first saves the body to the given
 * directory and name; onSuccess then reads that file back as text, parses it with Gson into a
 * CheckVersionResultBean, stores it on the activity and triggers checkCurrVersion. Errors, start
 * and progress events are ignored.
 */
package com.bradaria.hjcdriver.activity

import com.bradaria.hjcdriver.bean.CheckVersionResultBean
import com.google.gson.Gson
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import java.io.File
import java.io.FileInputStream

internal class UpdateActivityCheckVersionCallback(private val activity: UpdateActivity, destDir: String, destName: String) : FileCallback(destDir, destName) {
    override fun onError(response: Response<File>) {

    }

    override fun onSuccess(response: Response<File>) {
        val inputStream = FileInputStream(response.body())
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        // String(buffer) decodes using the platform default charset.
        val result = String(buffer)
        activity.updatebean = Gson().fromJson(result, CheckVersionResultBean::class.java)
        activity.checkCurrVersion()
    }

    override fun onStart(request: Request<File, out Request<*, *>>?) {}

    override fun downloadProgress(progress: Progress?) {

    }
}
