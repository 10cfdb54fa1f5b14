/*
 * Activity that only inflates activity_sharechoose. Its initView and getNetWorkData do nothing.
 */
package com.bradaria.hjcdriver.activity

import android.os.Bundle

import com.bradaria.hjcdriver.R
import com.ralrarel.base.BaseActivity

class ShareChoosePopActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_sharechoose
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getNetWorkData() {
    }

}
