/*
 * Shows up to three emergency-contact slots and lets the user open an editor for any slot or dial
 * the police. Each onResume posts a list request. On success, the returned list replaces listBean
 * and initViewData redraws the slots. Clicking a slot starts SosConnectAddActivity and passes the
 * matching bean under "sosBean" only when that index exists, so an empty slot opens the editor
 * with no extra. The police button shows a confirmation dialog whose positive action posts an
 * alarm request and then opens the dialer with 110.
 */
package com.bradaria.hjcdriver.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.AResultBean
import com.bradaria.hjcdriver.bean.SOSConnectBean
import com.bradaria.hjcdriver.bean.SOSConnectListResultBean
import com.bradaria.hjcdriver.utils.IAlertDialog
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.lzy.okgo.model.Response

class SosConnectListActivity : BaseActivity() {

    /**
     * Filled only by a successful list request; until then every slot is empty.
     */
    var listBean = ArrayList<SOSConnectBean>()

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("安全出行")
        addOnClickListeners(R.id.sos_add1, R.id.sos_add2, R.id.sos_add3,R.id.iv_sos_callpolice)
    }

    /**
     * Every slot is first reset to its placeholder text and icon_round_add, because the list can
     * shrink between resumes. For example, after a drop from three entries to two, slot 3 goes
     * back to its placeholder instead of keeping the old relation. Entries beyond the third are
     * never shown.
     */
    fun initViewData(){
        findViewById<ImageView>(R.id.sos_name1_image).setImageResource(R.drawable.icon_round_add)
        findViewById<ImageView>(R.id.sos_name2_image).setImageResource(R.drawable.icon_round_add)
        findViewById<ImageView>(R.id.sos_name3_image).setImageResource(R.drawable.icon_round_add)
        findViewById<TextView>(R.id.sos_name1).setText("紧急联系人1")
        findViewById<TextView>(R.id.sos_name2).setText("紧急联系人2")
        findViewById<TextView>(R.id.sos_name3).setText("紧急联系人3")
        if (listBean.size>=1){
            val bean=listBean.get(0)
            findViewById<TextView>(R.id.sos_name1).text=bean.relation
            findViewById<ImageView>(R.id.sos_name1_image).setImageResource(R.drawable.icon_blue_hook)
        }

        if (listBean.size>=2){
            val bean=listBean.get(1)
            findViewById<TextView>(R.id.sos_name2).text=bean.relation
            findViewById<ImageView>(R.id.sos_name2_image).setImageResource(R.drawable.icon_blue_hook)
        }

        if (listBean.size>=3){
            val bean=listBean.get(2)
            findViewById<TextView>(R.id.sos_name3).text=bean.relation
            findViewById<ImageView>(R.id.sos_name3_image).setImageResource(R.drawable.icon_blue_hook)
        }

    }

    /**
     * Posts an empty parameter map. Only onSuccess is overridden here, so listBean and the slots
     * change only when the request succeeds.
     */
    private fun getSosConnectList() {
        postData("/mine/jinji_list", HashMap<String, String>(), object : DialogCallback<ResponseBean<SOSConnectListResultBean>>(this) {
            override fun onSuccess(response: Response<ResponseBean<SOSConnectListResultBean>>) {
                listBean=response.body().data.list
                initViewData()
            }
        })
    }

    /**
     * Reloading on every resume makes changes saved in SosConnectAddActivity appear when the user
     * comes back.
     */
    override fun onResume() {
        super.onResume()
        getSosConnectList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sosconnect_list
    }

    override fun getNetWorkData() {

    }

    /**
     * The non-null assertion on v throws if a null view is passed in.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val intent = Intent(this, SosConnectAddActivity::class.java)
        when (v!!.id) {
            R.id.sos_add1 -> {
                // Example: with one saved contact, sos_add1 passes listBean[0]. For sos_add2, the
                // size>=2 check fails, so the editor starts without a "sosBean" extra.
                if (listBean.size>=1){intent.putExtra("sosBean",listBean.get(0))}
                startActivity(intent)
            }
            R.id.sos_add2 -> {
                if (listBean.size>=2){intent.putExtra("sosBean",listBean.get(1))}
                startActivity(intent)
            }
            R.id.sos_add3 -> {
                if (listBean.size>=3){intent.putExtra("sosBean",listBean.get(2))}
                startActivity(intent)
            }
            R.id.iv_sos_callpolice -> {
                callPoliceConfig()
            }
        }
    }


    /**
     * Nothing is sent or dialed until the user confirms, since only the positive button carries an
     * action.
     */
    private fun callPoliceConfig(){
        val dialog = IAlertDialog(this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE, Gravity.CENTER)
        dialog.setPositiveMsg("确定拨打110")
        dialog.setMessage("添加紧急联系人后,拨打110同时发送信息给已添加紧急联系人")
        // callPoliceNet is fired before the dialer opens. Its request completes on its own, so the
        // dialer does not wait for it.
        dialog.setPositiveOnClickListener(DialogInterface.OnClickListener { _, _ ->
            callPoliceNet()
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so the user still has to press call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:110"))
            startActivity(intent)
        })
        dialog.show()
    }

    /**
     * The success handler is empty, so the alarm response is ignored.
     */
    fun callPoliceNet(){
        postData("/index/baojing", HashMap<String, String>(), object : DialogCallback<ResponseBean<AResultBean>>(this@SosConnectListActivity) {
            override fun onSuccess(response: Response<ResponseBean<AResultBean>>) {
            }
        })
    }
}
