/*
 * Receives WeChat SDK callbacks: onCreate builds the IWXAPI, and both onCreate and onNewIntent
 * hand the incoming intent to it, so the SDK calls back onReq or onResp on this activity. onResp
 * reacts only to share-message and auth responses, and every outcome of either closes the
 * activity.
 */
package com.bradaria.hjcuser.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.ralrarel.utils.ToastUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The api must exist before handleIntent runs, since onNewIntent reuses this same
        // instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps later getIntent calls returning the newest callback,
        // not the one that launched the activity.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        //no request operation
    }

    /**
     * Responses of any other type match neither check below, so the activity stays open.
     */
    override fun onResp(resp: BaseResp) {
        when {
            // share callback
            resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                when (resp.errCode) {
                    // Only a successful share shows a toast; the cancel, error and other codes
                    // just finish.
                    BaseResp.ErrCode.ERR_OK -> {
                        ToastUtils.showToast("操作完成")
                        finish()
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        finish()
                    }
                    BaseResp.ErrCode.ERR_COMM -> {
                        finish()
                    }
                    else -> {
                        finish()
                    }
                }
            }
        }

        // Every login outcome just closes the activity.
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            //登录回调
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_AUTH_DENIED ->
                    //登录拒绝
                    finish()
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    //用户取消
                    finish()
                }
                else -> {
                    finish()
                }
            }

        }
    }
}
