/*
 * Drives a menu screen. The first time the screen becomes visible, it fills the ID card, phone,
 * order count and head image from values stored in SpUtils. It then asks the server at /mine/index
 * for a fresh order count, which overwrites the cached one. The fragment is the click listener for
 * every menu row, and onClick maps the tapped view's id to the activity it starts.
 */
package com.bradaria.hjcdriver.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.activity.PlatformInfoActivity
import com.bradaria.hjcdriver.activity.DriverRecodeListActivity
import com.bradaria.hjcdriver.activity.FeedBackActivity
import com.bradaria.hjcdriver.activity.HelpCenterActivity
import com.bradaria.hjcdriver.activity.SetActivity
import com.bradaria.hjcdriver.activity.SosConnectListActivity
import com.bradaria.hjcdriver.activity.TuiGuangActivity
import com.bradaria.hjcdriver.bean.HomeMenuBean
import com.ralrarel.base.BaseLazyFragment
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.JsonCallback
import com.ralrarel.utils.SpUtils
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import java.util.HashMap

class FragmentHomeMenu : BaseLazyFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_home_menu
    }


    /**
     * Registers this fragment as the listener for all seven menu rows. A row added to the layout
     * also needs a line here and a branch in onClick, or taps on it do nothing.
     */
    override fun initView() {
        view!!.findViewById<LinearLayout>(R.id.menu_aboutus).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.menu_tuiguang).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.menu_sosconnect).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.menu_help_center).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.menu_feedback).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.menu_set).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.driver_recode).setOnClickListener(this)
    }

    /**
     * Reads the cached profile fields with an empty-string default, so a missing key shows as a
     * blank field. A stored value that is not a String makes its cast throw. The cached head value
     * is passed to displayImage together with the R.drawable.touxiangnan resource.
     */
    fun initUserData() {
        view!!.findViewById<TextView>(R.id.idcard).text =
            (SpUtils.getInstance().get("idcard", "") as String)
        view!!.findViewById<TextView>(R.id.phone).text =
            (SpUtils.getInstance().get("phone", "") as String)
        view!!.findViewById<TextView>(R.id.order_count).text =(SpUtils.getInstance().get("order_count", "") as String)

        displayImage(
            (SpUtils.getInstance().get("head", "") as String),
            R.drawable.touxiangnan,
            view!!.findViewById<QMUIRadiusImageView>(R.id.head)
        )
    }


    /**
     * Left empty, so nothing here reloads the fields; only onFirstUserVisible fills them.
     */
    override fun onUserVisible() {
    }

    /**
     * The cached values go in first so the screen is filled at once. getUserMenuData then replaces
     * order_count when its reply arrives, so the order of these two calls matters.
     */
    override fun onFirstUserVisible() {
        initUserData()
        getUserMenuData()
    }

    /**
     * Each known id opens its activity through an explicit Intent built on the host activity, and
     * any other id is ignored. The intent variable is reassigned in each branch and is not read
     * after the when.
     */
    override fun onClick(v: View?) {
        var intent: Intent? = null;
        when (v!!.id) {
            R.id.driver_recode -> {
                intent = Intent(activity, DriverRecodeListActivity::class.java)
                startActivity(intent)
            }
            R.id.menu_aboutus -> {
                intent = Intent(activity, PlatformInfoActivity::class.java)
                startActivity(intent)
            }
            R.id.menu_feedback -> {
                intent = Intent(activity, FeedBackActivity::class.java)
                startActivity(intent)
            }
            R.id.menu_help_center -> {
                intent = Intent(activity, HelpCenterActivity::class.java)
                startActivity(intent)
            }
            R.id.menu_set -> {
                intent = Intent(activity, SetActivity::class.java)
                startActivity(intent)
            }
            R.id.menu_sosconnect -> {
                intent = Intent(activity, SosConnectListActivity::class.java)
                startActivity(intent)
            }
            R.id.menu_tuiguang -> {
                intent = Intent(activity, TuiGuangActivity::class.java)
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    /**
     * Posts an empty parameter map. On success it shows only order_count, prefixed with an empty
     * string so that any value becomes text; for example, a value of 12 displays as "12".
     */
    fun getUserMenuData() {
        postData("/mine/index", HashMap<String, String>(), object : JsonCallback<ResponseBean<HomeMenuBean>>(baseActivity) {
            override fun onSuccess(response: Response<ResponseBean<HomeMenuBean>>) {
                view!!.findViewById<TextView>(R.id.order_count).text = "" + response.body().data.order_count
            }
        })
    }
}
