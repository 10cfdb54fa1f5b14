/*
 * Shows the payment QR code for an order: on success it passes the response's qrcode value to
 * MainActivity.displayImage, together with the loading drawable and the ImageView given at
 * construction.
 */
package com.bradaria.hjcdriver.activity

import android.widget.ImageView
import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.PayCodeResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response

class GetPayCodeCallback: DialogCallback<ResponseBean<PayCodeResultBean>>{
    val activity: MainActivity
    val image_paycode_code: ImageView
    constructor(activity: MainActivity,image_paycode_code: ImageView,baseActivity: BaseActivity):super(baseActivity){
        this.activity = activity
        this.image_paycode_code = image_paycode_code
    }

    override fun onSuccess(response: Response<ResponseBean<PayCodeResultBean>>?) {
        // response!! throws on a null response, and a body without data fails when qrcode is read.
        activity.displayImage(response!!.body().data.qrcode,R.drawable.loading,image_paycode_code)
    }
}
