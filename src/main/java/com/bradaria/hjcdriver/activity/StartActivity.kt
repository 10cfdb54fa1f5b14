/*
 * Entry screen for users who are not logged in. Its only button opens LoginActivity and finishes
 * this screen.
 */
package com.bradaria.hjcdriver.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bradaria.hjcdriver.R
import com.ralrarel.base.BaseActivity

class StartActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun initView(savedInstanceState: Bundle?) {
        addOnClickListeners(R.id.btn_start_login)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getNetWorkData() {

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            // Because this screen finishes, pressing back in LoginActivity does not return here.
            R.id.btn_start_login -> {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
    }
}
