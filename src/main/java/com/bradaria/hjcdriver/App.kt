package com.bradaria.hjcdriver

import android.app.Application

import cn.jpush.android.api.JPushInterface

import com.ralrarel.utils.SpUtils
import com.ralrarel.utils.ToastUtils

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        SpUtils.init(this)
        ToastUtils.init(this)
    }

    /**
     * Starts the push service; the screens call it once a driver is signed in.
     */
    fun initApp() {
        JPushInterface.init(this)
    }
}
