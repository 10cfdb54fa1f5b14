/*
 * Toggles a stored new-order voice alert preference under the key "setNewOrderAlert". The stored
 * strings are inverted: "0" means enabled (box checked), "1" means disabled, and a missing key
 * counts as "0". initView wires the row's click listener first and then reads the stored value to
 * set the checkbox's initial state.
 */
package com.bradaria.hjcdriver.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import com.bradaria.hjcdriver.R
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.SpUtils

class SoundSetActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("语音提醒")
        // The whole row takes the click. The listener flips the checkbox itself and then writes
        // the value that matches the new state, so a checked box writes "0".
        findViewById<LinearLayout>(R.id.ll_neworder_alert).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_neworder_alert).isChecked=!findViewById<CheckBox>(R.id.cb_neworder_alert).isChecked

            if (findViewById<CheckBox>(R.id.cb_neworder_alert).isChecked){
                SpUtils.getInstance().put("setNewOrderAlert","0")
            }else{
                SpUtils.getInstance().put("setNewOrderAlert","1")
            }

        }
        // On first run, both the contains check and the default give "0", so the alert starts
        // enabled. The cast expects the stored value to be a String, which is how this screen
        // writes it.
        val vNew: String = if (SpUtils.getInstance().contains("setNewOrderAlert")){
            SpUtils.getInstance().get("setNewOrderAlert","0") as String
        }else{
            "0"
        }
        if (TextUtils.equals(vNew,"0")){
            findViewById<CheckBox>(R.id.cb_neworder_alert).isChecked=true
        }else{
            findViewById<CheckBox>(R.id.cb_neworder_alert).isChecked=false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_soundset
    }

    override fun getNetWorkData() {
    }

    /**
     * No ids are handled here, so clicks only reach the base class behavior.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
        }
    }

}
