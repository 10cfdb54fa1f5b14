/*
 * Applies the result of toggling the driver's at_work state: after any success reply it shows a
 * toast, swaps the main_chuche icon and saves the flipped flag in SpUtils.
 */
package com.bradaria.hjcdriver.activity

import android.widget.ImageView
import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.CheckDaKaResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.SpUtils
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response

class ChucheNetCallback: DialogCallback<ResponseBean<CheckDaKaResultBean>>{
    val activity: MainActivity
    val at_work: Int
    constructor(activity: MainActivity,at_work: Int,baseActivity: BaseActivity):super(baseActivity){
        this.activity = activity
        this.at_work = at_work
    }

    override fun onSuccess(response: Response<ResponseBean<CheckDaKaResultBean>>?) {
        ToastUtils.showToast("操作成功！")
        // at_work holds the value from before the request: 0 switches the icon to icon_shouche and
        // stores 1, while any other value, e.g. 1 or 2, shows icon_chuche and stores 0.
        if (at_work == 0){
            activity.findViewById<ImageView>(R.id.main_chuche).setImageResource(R.drawable.icon_shouche)
            SpUtils.getInstance().put("at_work",1)
        }else{
            activity.findViewById<ImageView>(R.id.main_chuche).setImageResource(R.drawable.icon_chuche)
            SpUtils.getInstance().put("at_work",0)
        }
    }
}
