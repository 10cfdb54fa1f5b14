/*
 * Completes a user's order on screen after the finish request succeeds. It shows the server's msg,
 * turns the jieke, shangche and daoda buttons gray, and then calls MainActivity.orderEnd with the
 * item's orderno and the user's user_order_id. Their click listeners are not changed here, so any
 * handlers set earlier stay attached.
 */
package com.bradaria.hjcdriver.activity

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.hjcdriver.bean.MainOrderItemBean
import com.bradaria.hjcdriver.bean.MainOrderUserBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response

class FinishUserOrderCallback: DialogCallback<ResponseBean<AResultBean>>{
    val tv_jieke: TextView
    val tv_shangche: TextView
    val tv_daoda: TextView
    val item: MainOrderItemBean
    val userinfo: MainOrderUserBean
    val activity: MainActivity
    constructor(activity: MainActivity,tv_jieke: TextView,tv_shangche: TextView,tv_daoda: TextView,item: MainOrderItemBean,userinfo: MainOrderUserBean,baseActivity: BaseActivity):super(baseActivity){
        this.activity = activity
        this.tv_jieke = tv_jieke
        this.tv_shangche = tv_shangche
        this.tv_daoda = tv_daoda
        this.item = item
        this.userinfo = userinfo
    }

    override fun onSuccess(response: Response<ResponseBean<AResultBean>>?) {
        ToastUtils.showToast(response!!.body().msg)

        tv_jieke.background = ContextCompat.getDrawable(activity,R.drawable.shape_btn_gray)

        tv_shangche.background = ContextCompat.getDrawable(activity,R.drawable.shape_btn_gray)

        tv_daoda.background = ContextCompat.getDrawable(activity,R.drawable.shape_btn_gray)

        // The end call comes last and uses the item and userinfo captured at construction, not
        // data from the response.
        activity.orderEnd(item.orderno,userinfo.user_order_id)
    }
}
