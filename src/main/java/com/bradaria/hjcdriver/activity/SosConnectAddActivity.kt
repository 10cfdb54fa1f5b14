/*
 * Lets the user create, edit or delete a contact made of a relation and an 11-character phone
 * number, posting the form to the server and closing the screen on success. When the intent
 * carries a "sosBean" extra, the fields are prefilled, the delete button is shown and that entry's
 * jinji_id is sent; otherwise jinji_id is "0". A debounced text stream enables the submit button
 * only for an 11-character number that differs from the stored one, and submit clicks are
 * throttled. getCardData must fill cardItem before initPopWheel hands it to the picker.
 */
package com.bradaria.hjcdriver.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.bean.CardBean
import com.bradaria.hjcdriver.bean.CheckDaKaResultBean
import com.bradaria.hjcdriver.bean.SOSConnectBean
import com.bradaria.hjcdriver.utils.IAlertDialog
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ralrarel.base.BaseActivity
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.model.Response
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_sosconnect_add.*
import java.util.HashMap
import java.util.concurrent.TimeUnit

class SosConnectAddActivity : BaseActivity() {
    /**
     * Null in add mode and set from the intent in edit mode; the delete path relies on it being
     * set.
     */
    private var sosBean: SOSConnectBean? = null
    /**
     * Picker rows in display order; the picker's selected index points straight into this list.
     */
    private val cardItem = ArrayList<CardBean>()
    //条件选择器
    var pvCustomOptions: OptionsPickerView<CardBean>?= null

    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {
        if (intent.hasExtra("sosBean")) {
            // The cast throws if the extra is missing its value or is of another type.
            sosBean = intent.getSerializableExtra("sosBean") as SOSConnectBean
            tv_choose_ship_text.text = "${sosBean?.relation}"
            et_sosadd_phone.setText("${sosBean?.phone}")
        }
        setTitleWithBack("添加紧急联系人")
        if (sosBean != null) {
            setTitleWithBack("编辑紧急联系人")
            btn_add_delete.visibility = View.VISIBLE
        }
        addOnClickListeners(R.id.btn_add_submit, R.id.btn_add_choosetype,R.id.btn_add_delete)
        // The list is filled first so the picker built next is given its rows.
        getCardData()
        initPopWheel()
        // textChanges also emits the current text on subscribe, so the button state is settled
        // about 500 ms after the screen opens, and again 500 ms after the last keystroke.
        var observable = RxTextView.textChanges(et_sosadd_phone!!)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());//更新UI要在UI线程上

        addDisposable(observable.map { it.toString() }
                .subscribe {
                    // For example, 10 digits disable the button and 11 digits enable it.
                    if (TextUtils.isEmpty(et_sosadd_phone.text.toString()) || et_sosadd_phone.text.toString().length != 11) {
                        btn_add_submit.setBackgroundResource(R.drawable.shape_gray2_panel)
                        btn_add_submit.isEnabled = false
                    } else {
                        btn_add_submit.setBackgroundResource(R.drawable.select_btn_rect_blue_bg)
                        btn_add_submit.isEnabled = true
                    }
                    // In edit mode an unchanged number disables the button even when it is 11
                    // characters long, so changing only the relation cannot be submitted.
                    if (null != sosBean && TextUtils.equals(sosBean?.phone, et_sosadd_phone.text.toString())) {
                        btn_add_submit.setBackgroundResource(R.drawable.shape_gray2_panel)
                        btn_add_submit.isEnabled = false
                    }
                })
        // The first click posts and any further clicks within 3 seconds are dropped, which stops
        // repeated posts.
        addDisposable(RxView.clicks(btn_add_submit)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe {
                    addSOSConnect()
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sosconnect_add
    }

    override fun getNetWorkData() {

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            //条件选择器
            R.id.btn_add_choosetype -> pvCustomOptions!!.show()
            // The delete button is only made visible when sosBean is set, which is what the !! in
            // deleteSOSConn depends on.
            R.id.btn_add_delete->deleteSOSConn()
        }
    }

    private fun deleteSOSConn(){
        val iAlertDialog = IAlertDialog(this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE, Gravity.CENTER)
        iAlertDialog.setPositiveMsg("删除")
        // The confirmation shows the stored phone; deletion happens only when the positive button
        // is pressed.
        iAlertDialog.setMessage("确定要删除联系人："+sosBean!!.phone)
        iAlertDialog.setPositiveOnClickListener { _, _ ->
            deleteSOSConnNet()
        }
        iAlertDialog.show()
    }

    /**
     * 删除紧急联系人
     */
    private fun deleteSOSConnNet(){
        val paramsMap = HashMap<String, String?>()
        // If sosBean is null, no jinji_id is sent at all.
        if(sosBean!=null)
            paramsMap["jinji_id"] = "${sosBean?.jinji_id}"
        postData("/mine/jinji_remove", paramsMap, object : DialogCallback<ResponseBean<CheckDaKaResultBean>>(this@SosConnectAddActivity) {
            override fun onSuccess(response: Response<ResponseBean<CheckDaKaResultBean>>) {
                ToastUtils.showToast("" + response.body().msg)
                finish()
            }
        })
    }

    /**
     * 添加联系人
     */
    private fun addSOSConnect() {
        // This repeats the button's length check, so a click never posts a number that is not 11
        // characters long.
        if(TextUtils.isEmpty(et_sosadd_phone.text.toString())||et_sosadd_phone.text.toString().length!=11){
            ToastUtils.showToast("手机号不合法")
            return
        }
        val paramsMap = HashMap<String, String?>()
        // "0" marks a new entry; in edit mode it is overwritten with the stored id.
        paramsMap["jinji_id"] = "0"
        if(sosBean!=null)
            paramsMap["jinji_id"] = "${sosBean?.jinji_id}"
        paramsMap["relation"] = "${tv_choose_ship_text.text}"
        paramsMap["phone"] = "${et_sosadd_phone.text}"
        postData("/mine/jinji", paramsMap, object : DialogCallback<ResponseBean<CheckDaKaResultBean>>(this@SosConnectAddActivity) {
            override fun onSuccess(response: Response<ResponseBean<CheckDaKaResultBean>>) {
                ToastUtils.showToast("" + response.body().msg)
                finish()
            }
        })
    }

    /**
     * 条件选择器
     */
    fun initPopWheel() {
        // options1 is the wheel row, so choosing the second row writes "亲人" to the label.
        pvCustomOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
            val tx = cardItem[options1].pickerViewText
            tv_choose_ship_text.text = tx
        }
        )
                .setLayoutRes(R.layout.sosconnect_addchoose_ship, CustomListener { v ->
                    val tv_add = v.findViewById<TextView>(R.id.tv_add)
                    tv_add.setOnClickListener {
                        // returnData fires the select listener with the current wheel position,
                        // and dismiss then closes the dialog.
                        pvCustomOptions!!.returnData()
                        pvCustomOptions!!.dismiss()
                    }
                })
                .isDialog(true).build<CardBean>()
        pvCustomOptions!!.setPicker(cardItem)//添加数据源.
    }

    /**
     * 设置关系数据
     */
    private fun getCardData() {
        // The ids 0 to 2 match the list positions used by the picker.
        cardItem.add(CardBean(0, "家人"))
        cardItem.add(CardBean(1, "亲人"))
        cardItem.add(CardBean(2, "朋友"))
    }

}
