/*
 * Click handler that fetches a pay code with the weixin option preselected. Each click forces the
 * weixin box on and the zhifubao box off before calling MainActivity.getpaycode with the user's
 * user_order_id, the weixin checkbox and the target ImageView. The request therefore always sees
 * weixin checked, whatever the earlier selection was.
 */
package com.bradaria.hjcdriver.activity

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.bradaria.hjcdriver.bean.MainOrderUserBean

class ShowPayCodeClickListener: View.OnClickListener{
    val activity: MainActivity
    val paytype_weixin_checkbox: CheckBox
    val paytype_zhifubao_checkbox: CheckBox
    val userinfo: MainOrderUserBean
    val image_paycode_code: ImageView
    constructor(
        activity: MainActivity,
        paytype_weixin_checkbox: CheckBox,
        paytype_zhifubao_checkbox: CheckBox,
        userinfo: MainOrderUserBean,
        image_paycode_code: ImageView):super(){
        this.activity = activity
        this.paytype_weixin_checkbox = paytype_weixin_checkbox
        this.paytype_zhifubao_checkbox = paytype_zhifubao_checkbox
        this.userinfo = userinfo
        this.image_paycode_code = image_paycode_code
    }

    override fun onClick(view:View){
        paytype_weixin_checkbox.isChecked = true
        paytype_zhifubao_checkbox.isChecked = false
        activity.getpaycode(userinfo.user_order_id,paytype_weixin_checkbox,image_paycode_code)
    }
}
