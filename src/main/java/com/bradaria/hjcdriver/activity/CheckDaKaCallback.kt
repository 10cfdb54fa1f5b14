/*
 * Handles the reply to a clock-in status request for MainActivity. When the server's clockin value
 * is "0" it builds a GO_DAKA IAlertDialog, stores it in activity.dakaDialog so other MainActivity
 * code can reach it, wires two of its views to open TakePhotoActivity, and shows it. Any other
 * clockin value, null included, leaves the screen unchanged.
 */
package com.bradaria.hjcdriver.activity

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.awen.camera.view.TakePhotoActivity
import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.CheckDaKaResultBean
import com.bradaria.hjcdriver.utils.IAlertDialog
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response

class CheckDaKaCallback: DialogCallback<ResponseBean<CheckDaKaResultBean>>{
    val activity: MainActivity
    constructor(activity: MainActivity,baseActivity: BaseActivity):super(baseActivity){
        this.activity = activity
    }

    override fun onSuccess(response: Response<ResponseBean<CheckDaKaResultBean>>?) {
        // response!! throws if a null response arrives; TextUtils.equals accepts a null clockin
        // and just returns false, so no dialog is built.
        if (TextUtils.equals("0",response!!.body().data.clockin)){
            activity.dakaDialog = IAlertDialog(activity,IAlertDialog.LayoutStyle.GO_DAKA,Gravity.CENTER)
            val daka_layout = activity.dakaDialog?.findViewById<LinearLayout>(R.id.daka_layout)
            daka_layout?.setOnClickListener(object:View.OnClickListener{
                override fun onClick(view:View){
                    // MainActivity's result handling has to match request code 666 to receive the
                    // photo; this path also dismisses the dialog.
                    activity.startActivityForResult(Intent(activity, TakePhotoActivity::class.java),666)
                    activity.dakaDialog?.dismiss()
                }
            })

            activity.dakaDialog?.setPositiveMsg("点击打卡上班")
            val tv_dialog_confirm = activity.dakaDialog?.findViewById<TextView>(R.id.tv_tips_dialog_confirm1)
            tv_dialog_confirm?.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?){
                    // Unlike the layout click, this one starts the same photo request but leaves
                    // the dialog open.
                    activity.startActivityForResult(Intent(activity, TakePhotoActivity::class.java),666)
                }

            })

            activity.dakaDialog?.show()
        }
    }
}
