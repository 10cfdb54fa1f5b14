package com.bradaria.hjcdriver.activity

import android.content.DialogInterface
import com.bradaria.hjcdriver.bean.CheckVersionResultBean
import com.ralrarel.utils.SpUtils

/**
 * Dialog button handler that stores the offered versionCode under the SpUtils key
 * "igronVersionNum" and then dismisses the dialog.
 */
class UpdatePanelClickListener: DialogInterface.OnClickListener{
    public val updateban: CheckVersionResultBean
    constructor(updateban: CheckVersionResultBean):super(){
        this.updateban = updateban
    }


    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        // The value is saved before dismissing; dialogInterface!! throws if it is called with
        // null.
        SpUtils.getInstance().put("igronVersionNum",updateban.versionCode)
        dialogInterface!!.dismiss()
    }
}
