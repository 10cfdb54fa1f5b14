/*
 * Routes the result of an order pay-status query back into MainActivity. The order item, user info
 * and three step buttons captured at construction are passed on unchanged, so the follow-up call
 * acts on the same row that started the query. A pay_status of 1 finishes the user's order, any
 * other value reopens the pay-code view with false as its third argument, and a null data object
 * does nothing.
 */
package com.bradaria.hjcdriver.activity

import android.widget.TextView
import com.bradaria.hjcdriver.bean.CheckOrderPayStatusResultBean
import com.bradaria.hjcdriver.bean.MainOrderItemBean
import com.bradaria.hjcdriver.bean.MainOrderUserBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response

class CheckPayStatusCallback: DialogCallback<ResponseBean<CheckOrderPayStatusResultBean>>{
    val activity: MainActivity
    val item:MainOrderItemBean
    val userinfo: MainOrderUserBean
    val tv_jieke: TextView
    val tv_shangche: TextView
    val tv_daoda: TextView
    constructor(
        activity: MainActivity,
        item: MainOrderItemBean,
        userinfo: MainOrderUserBean,
        tv_jieke: TextView,
        tv_shangche: TextView,
        tv_daoda: TextView,
        baseActivity: BaseActivity):super(baseActivity){
        this.activity = activity
        this.item = item
        this.userinfo = userinfo
        this.tv_jieke = tv_jieke
        this.tv_shangche = tv_shangche
        this.tv_daoda = tv_daoda
    }

    override fun onSuccess(response: Response<ResponseBean<CheckOrderPayStatusResultBean>>?) {
        // response!! throws on a null response; only the data object is null-checked.
        val data = response!!.body().data
        if (data != null) {
            if (data.pay_status == 1) {
                activity.finishUserOrder(item, userinfo, tv_jieke, tv_shangche, tv_daoda)
            } else {
                activity.showPayCode(item, userinfo, false)
            }
        }
    }
}
