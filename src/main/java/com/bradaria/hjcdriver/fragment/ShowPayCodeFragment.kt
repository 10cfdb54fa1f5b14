/*
 * Shows a payment QR code in a dialog sized to four fifths of the screen width. When the view is
 * created, it reads the order id and order number from the arguments and requests a code for the
 * currently checked payment type. Tapping either payment row checks that row's box, clears the
 * other and requests again, so the two boxes act as a single choice. The submit button passes the
 * order number and id to the host MainActivity's payEnd and then dismisses the dialog.
 */
package com.bradaria.hjcdriver.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.activity.MainActivity
import com.bradaria.hjcdriver.bean.PayCodeResultBean
import com.ralrarel.base.BaseActivity
import com.ralrarel.base.BaseParamMap
import com.ralrarel.bean.ResponseBean
import com.ralrarel.callbck.DialogCallback
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import java.util.HashMap

class ShowPayCodeFragment : DialogFragment() ,View.OnClickListener{
    /**
     * Sent as the order id in every code request and passed to payEnd. It stays an empty string if
     * no arguments were set.
     */
    var user_order_id: String = ""
    /**
     * Used only as the first argument of payEnd.
     */
    var orderno: String = ""

    /**
     * Clears the window background and removes the title, so only the inflated layout is visible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_showpaycode, null)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments != null) {
            user_order_id = arguments!!.getString("user_order_id");
            orderno = arguments!!.getString("orderno");
        }
        this.view!!.findViewById<LinearLayout>(R.id.paytype_weixin).setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.paytype_zhifubao).setOnClickListener(this)
        // This first request runs before any row is tapped, so pay_type comes from whatever
        // checked state the layout gives the weixin box.
        getpaycode()

        this.view!!.findViewById<TextView>(R.id.pay_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The cast requires the host to be MainActivity; with any other host it throws
                // before payEnd or dismiss runs.
                val  activity =  this@ShowPayCodeFragment.activity as MainActivity;
                activity.payEnd(orderno, user_order_id)
                dismiss()
            }
        })


    }

    /**
     * Checking one box and clearing the other keeps exactly one type selected after a tap. Each
     * tap sends a new request, even when that row was already chosen.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.paytype_weixin -> {
                view!!.findViewById<CheckBox>(R.id.paytype_weixin_checkbox).isChecked = (true)
                view!!.findViewById<CheckBox>(R.id.paytype_zhifubao_checkbox).isChecked = (false)
                getpaycode()
            }

            R.id.paytype_zhifubao -> {
                view!!.findViewById<CheckBox>(R.id.paytype_weixin_checkbox).isChecked = (false)
                view!!.findViewById<CheckBox>(R.id.paytype_zhifubao_checkbox).isChecked = (true)
                getpaycode()
            }
        }
    }

    /**
     * Builds the request from the current state. pay_type is "1" when the weixin box is checked
     * and "0" otherwise, so a pair of unchecked boxes also requests type 0.
     */
    private fun getpaycode(){
        val map:HashMap<String,String> = HashMap()
        map["user_order_id" ]= ""+user_order_id

        if ((view!!.findViewById<CheckBox>(R.id.paytype_weixin_checkbox)).isChecked()){
            map["pay_type" ]= "1"
        }else{
            map["pay_type" ]= "0"
        }

        // The plain map is copied into a BaseParamMap, and that object is what the params call
        // receives.
        val  params = BaseParamMap()
        params.putAll(map)

        // Tagging with the fragment lets pending requests be cancelled by that tag. The reply's msg
        // is shown, and its qrcode in image_paycode_code.
        OkGo.post<ResponseBean<PayCodeResultBean>>("https://admin.example/driver/order/orderpay")
            .tag(this).isMultipart(true).params(params).execute(object : DialogCallback<ResponseBean<PayCodeResultBean>>(activity as BaseActivity?) {

                override fun onSuccess(response: Response<ResponseBean<PayCodeResultBean>>) {
                    ToastUtils.showToast("" + response.body().msg)
                    (activity as BaseActivity).displayImage(response.body().data.qrcode, R.drawable.loading, view!!.findViewById(R.id.image_paycode_code))
                }
            })

    }

    /**
     * Runs on every resume and sets the dialog width to widthPixels * 4 / 5 using integer
     * division. For example, 1080 px gives 864 px, and 1081 px also gives 864 because 4324 / 5
     * truncates. The height in the window attributes is left unchanged.
     */
    override fun onResume() {
        super.onResume()

        if (activity != null) {
            val manager = activity!!.getWindowManager()
            val outMetrics = DisplayMetrics()
            manager.defaultDisplay.getMetrics(outMetrics)

            val dialogWindow = dialog.window
            val params = dialogWindow.attributes
            params.width = outMetrics.widthPixels * 4 / 5
            dialog.window.attributes = params
        }
    }
}
