/*
 * Moves an order's step buttons past the shangche stage after the server accepts it. It shows the
 * server's msg, then rewires the three buttons so that only daoda responds to taps. Its tap calls
 * MainActivity.daoda with the same item, userinfo and buttons, which chains the next step onto
 * this one.
 */
package com.bradaria.hjcdriver.activity

import android.support.v4.content.ContextCompat
import android.view.View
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

class ShangcheCallback: DialogCallback<ResponseBean<AResultBean>>{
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
        // Setting the listener to null removes the handler, so later taps on jieke do nothing.
        tv_jieke.setOnClickListener(null)

        // shangche gets the blue background but loses its listener, so it looks active while taps
        // on it do nothing.
        tv_shangche .background = ContextCompat.getDrawable(activity,R.drawable.select_btn_blue_bg)
        tv_shangche.setOnClickListener(null)

        tv_daoda.background = ContextCompat.getDrawable(activity,R.drawable.select_btn_blue_bg)
        // The listener captures the same views and beans, so daoda acts on the row that was just
        // updated.
        tv_daoda.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?){
                activity.daoda(item,userinfo,tv_jieke,tv_shangche,tv_daoda)
            }

        })
    }
}
