/*
 * Shows a screen whose title and HTML body come from the launching intent's "title" and
 * "contentText" extras, rendering the body as styled text in one TextView; nothing is loaded from
 * the network.
 */
package com.bradaria.hjcdriver.activity

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import com.bradaria.hjcdriver.R
import com.ralrarel.base.BaseActivity

class ShowAgreementActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("协议")
        // This call replaces the fixed title set just above with the one passed in the intent.
        setTitleWithBack(intent.getStringExtra("title"))
        var agreement_detail= findViewById<TextView>(R.id.agreement_detail)
        agreement_detail.setText(Html.fromHtml(intent.getStringExtra("contentText")))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_agreement
    }

    override fun getNetWorkData() {

    }

}
