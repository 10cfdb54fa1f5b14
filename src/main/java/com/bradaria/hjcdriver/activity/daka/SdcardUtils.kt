package com.bradaria.hjcdriver.activity.daka

import android.graphics.Bitmap
import android.os.Environment

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object SdcardUtils {

    fun existSdcard(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * Writes bitmap as JPEG to dir + name + ".jpg", creating dir; false when it could not be written.
     */
    fun saveBitmap2SD(bitmap: Bitmap, dir: String, name: String): Boolean {
        val file = File(dir + name + ".jpg")
        file.parentFile?.mkdirs()
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: IOException) {
            false
        }
    }
}
