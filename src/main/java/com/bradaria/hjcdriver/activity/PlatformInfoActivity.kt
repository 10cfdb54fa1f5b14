/*
 * Shows the platform introduction. initView only sets the title. getNetWorkData posts an empty
 * request to the about-us endpoint and renders the returned about_us text as HTML in a single
 * TextView.
 */
package com.bradaria.hjcdriver.activity

import android.os.Bundle
import android.text.Html
import android.widget.TextView

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.AboutUsResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response

import java.util.HashMap

//平台介绍
class PlatformInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_platforminfo
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("平台介绍")

    }

    override fun getNetWorkData() {
        // The request carries no parameters.
        var map = HashMap<String, String>()
        postData("/mine/about_us", map, object : DialogCallback<ResponseBean<AboutUsResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<AboutUsResultBean>>) {
                // Html.fromHtml turns the returned markup into styled text, so tags are rendered
                // rather than shown literally.
                findViewById<TextView>(R.id.about_us_info).text = Html.fromHtml(
                        response.body().data.about_us.toString()
                )
            }
        })

    }


}
