/*
 * Runs a driver promotion screen. On start it asks for storage permission and registers the QQ and
 * WeChat SDK clients. It then fetches the share title, text and image from "/index/share" and
 * draws a QR code for the driver's share link. The share button opens a bottom dialog whose icons
 * send that link to a WeChat chat, the WeChat timeline or QQ. The save button writes the QR view
 * to external storage. Every share method reads shareBean, which is set only by a successful
 * fetch, and webpageUrl, which is set in initView.
 */
package com.bradaria.hjcdriver.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.content.Intent
import com.bradaria.hjcdriver.App
import com.bradaria.hjcdriver.R
import com.bradaria.hjcdriver.activity.daka.BitmapUtils
import com.bradaria.hjcdriver.activity.daka.SdcardUtils
import com.bradaria.hjcdriver.bean.ShareResultBean
import com.bradaria.hjcdriver.bean.ShareResultBeanData
import com.bradaria.hjcdriver.utils.IAlertDialog
import com.google.gson.Gson
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.SpUtils
import com.ralrarel.utils.ToastUtils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.util.QMUIDrawableHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_tuiguang.*
import java.io.ByteArrayOutputStream
import java.util.HashMap

class TuiGuangActivity : BaseActivity() {
    /**
     * Holds the permission-denied dialog; each call to requestPerFailed replaces it with a new
     * one.
     */
    private var iAlertBaseDialog: IAlertDialog? = null

    private var mTencent: Tencent? = null
    /**
     * Stays null until getShareInfo gets a reply with code 0. Its title, description and image
     * feed both the QQ and the WeChat messages.
     */
    var shareBean: ShareResultBeanData? = null
    var wxapi: IWXAPI? = null
    /**
     * The link that gets shared, built in initView from the stored driver_id. For example, id "42"
     * gives ".../driver/share/42". The QR code encodes the same string.
     */
    var webpageUrl: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_tuiguang
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleWithBack("推广活动")
        requestPhotoPermissions()
        (application as App).initApp()
        // Must exist before shareQQ and onActivityResult run; both read it.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext)
        //注册微信
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        wxapi?.registerApp("YOUR_WX_APP_ID")
        tuiguang_share.setOnClickListener {
            showSharePanel()
        }
        tuiguang_saveimage.setOnClickListener {
            saveImage()
        }
        getShareInfo()
        // Reads driver_id with "" as the default. With no stored id, the link ends in "/share/".
        val driver_id = SpUtils.getInstance().get("driver_id", "") as String
        webpageUrl = "https://share.example/driver/share/${driver_id}"
        // Posted through the view with a 200 ms delay, so the QR bitmap is built on the UI thread
        // after initView has returned.
        share_ecode.postDelayed({
            showECode()
        }, 200)
    }

    override fun getNetWorkData() {
    }

    private fun getShareInfo() {
        // Sends an empty parameter map. Any exception while parsing is caught and dropped, which
        // leaves shareBean null.
        postData("/index/share", HashMap<String, String>(), object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                try {
                    val gson = Gson()
                    val bean = gson.fromJson(response!!.body(), ShareResultBean::class.java)
                    if (bean.code == 0) {
                        shareBean = bean.data
                        // The image is loaded into tempImage because the WeChat share methods
                        // later snapshot that view for the message thumbnail.
                        displayImage(shareBean!!.share_image, tempImage)
                    }
                } catch (e: Exception) {
                }
            }

        })
    }

    private fun showECode() {
        val driver_id = SpUtils.getInstance().get("driver_id", "") as String
        // Rebuilds the same URL as webpageUrl from driver_id instead of reading the field.
        val url = "https://share.example/driver/share/${driver_id}"
        val bitmapUtils = BitmapUtils()
        val bitmap = bitmapUtils.createQRcodeImage(url, share_ecode)
        share_ecode.setImageBitmap(bitmap)
        // The loading indicator is hidden only after the QR bitmap is set.
        share_ecode_loading.visibility = View.GONE
    }

    private fun saveImage() {
        // Captures share_ecode as currently drawn, so the saved file is the QR image only.
        val bitmap = QMUIDrawableHelper.createBitmapFromView(share_ecode)
        val fileName = Environment.getExternalStorageDirectory().toString() + "/"
        // The file name is the current epoch milliseconds. For example, 1700000000000 gives a
        // toast path ending in "/1700000000000.jpg".
        val saveName = System.currentTimeMillis().toString()
        if (SdcardUtils.existSdcard()) {
            SdcardUtils.saveBitmap2SD(bitmap, fileName, saveName)
            ToastUtils.showToast("已保存到相册：${fileName}${saveName}.jpg")
        } else {
            Toast.makeText(this, "未检测到SD卡", Toast.LENGTH_SHORT).show()
        }
        // Runs in both branches, so the snapshot is freed whether or not it was saved.
        BitmapUtils.recycleBitmap(bitmap)
    }

    //分享面板
    private fun showSharePanel() {
        // Builds a new dialog on each tap and binds listeners to that dialog's own views. Only
        // btn_close dismisses it; the share icons leave it open.
        var share_dialog = IAlertDialog(
            this@TuiGuangActivity,
            IAlertDialog.LayoutStyle.SHARE_CHOOSE,
            Gravity.BOTTOM
        )
        val btn_close =
            share_dialog.findViewById<TextView>(R.id.btn_close)
        btn_close.setOnClickListener { share_dialog.dismiss() }
        val wx =
            share_dialog.findViewById<ImageView>(R.id.image_share_wx)
        wx.setOnClickListener {
            shareWechat()
        }
        val wxpyq =
            share_dialog.findViewById<ImageView>(R.id.image_share_wxpyq)
        wxpyq.setOnClickListener {
            shareWechatPYQ()
        }
        val qq =
            share_dialog.findViewById<ImageView>(R.id.image_share_qq)
        qq.setOnClickListener {
            shareQQ()
        }
        share_dialog.show()
    }

    //分享qq
    private fun shareQQ() {
        // Relies on mTencent having been created in initView.
        if (!mTencent!!.isQQInstalled(this)) {
            ToastUtils.showToast("未安装QQ.分享失败..")
            return
        }
        ToastUtils.showToast("正在分享...")
        // QQ receives the remote share_image URL, whereas WeChat receives a locally compressed
        // thumbnail.
        val params = Bundle().apply {
            putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            putString(QQShare.SHARE_TO_QQ_TITLE, shareBean!!.share_title)
            putString(
                QQShare.SHARE_TO_QQ_SUMMARY,
                shareBean!!.share_desc
            )
            putString(QQShare.SHARE_TO_QQ_TARGET_URL, webpageUrl)
            putString(
                QQShare.SHARE_TO_QQ_IMAGE_URL,
                shareBean!!.share_image
            )
            putString(QQShare.SHARE_TO_QQ_APP_NAME, resources.getString(R.string.app_name))
        }
        // The outcome reaches QQShareListener through onActivityResult.
        mTencent?.shareToQQ(this, params, QQShareListener)
    }

    /**
     * Completion and cancel each show a toast. onError shows nothing.
     */
    internal var QQShareListener: IUiListener = object : IUiListener {
        override fun onComplete(o: Any) {
            ToastUtils.showToast("分享成功")
        }

        override fun onCancel() {
            ToastUtils.showToast("取消分享")
        }

        override fun onError(uiError: UiError) {
        }
    }

    //wx
    private fun shareWechat() {
        if (!wxapi!!.isWXAppInstalled) {
            ToastUtils.showToast("你未安装微信.分享失败.")
            return
        }
        // The message is assembled and sent on a new background thread, starting from a snapshot
        // of tempImage.
        Thread(object : Runnable {
            override fun run() {
                val bitmap = QMUIDrawableHelper.createBitmapFromView(tempImage)
                val webpage = WXWebpageObject()
                webpage.webpageUrl = webpageUrl
                val msg = WXMediaMessage(webpage)
                msg.title = shareBean!!.share_title
                msg.description = shareBean!!.share_desc
                msg.thumbData = bmpToByteArray(bitmap, false)
                val req = SendMessageToWX.Req()
                // Tags the request with "img" plus a timestamp, so separate shares get distinct
                // transaction ids.
                req.transaction = buildTransaction("img")
                req.message = msg
                // WXSceneSession targets a chat. shareWechatPYQ is identical apart from its scene.
                req.scene = SendMessageToWX.Req.WXSceneSession
                wxapi?.sendReq(req)
            }
        }).start()
    }

    //pyq
    private fun shareWechatPYQ() {
        if (!wxapi!!.isWXAppInstalled) {
            ToastUtils.showToast("你未安装微信.分享失败.")
            return
        }
        Thread(object : Runnable {
            override fun run() {
                val bitmap = QMUIDrawableHelper.createBitmapFromView(tempImage)
                val webpage = WXWebpageObject()
                webpage.webpageUrl = webpageUrl
                val msg = WXMediaMessage(webpage)
                msg.title = shareBean!!.share_title
                msg.description = shareBean!!.share_desc
                msg.thumbData = bmpToByteArray(bitmap, false)
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("img")
                req.message = msg
                // WXSceneTimeline posts to the WeChat timeline instead of a chat.
                req.scene = SendMessageToWX.Req.WXSceneTimeline
                wxapi?.sendReq(req)
            }
        }).start()
    }

    fun buildTransaction(type: String): String {
        return type + System.currentTimeMillis()
    }

    /**
     * Crops a square from the top-left whose side is the shorter edge. For example, a 300x200
     * bitmap yields a 200x200 region. It draws that region into an RGB_565 bitmap (no alpha) and
     * returns it JPEG-encoded at quality 30. The loop returns on the first pass whenever close()
     * succeeds.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        var i: Int
        var j: Int
        if (bmp.height > bmp.width) {
            i = bmp.width
            j = bmp.width
        } else {
            i = bmp.height
            j = bmp.height
        }
        val bitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        while (true) {
            canvas.drawBitmap(
                bmp, Rect(0, 0, i, j),
                Rect(0, 0, i, j), null
            )
            // The source is recycled only after it has been drawn, and only when the caller asks
            // for it.
            if (needRecycle)
                bmp.recycle()
            val output = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, output)
            // Frees the intermediate square bitmap before the bytes are returned.
            bitmap.recycle()
            val result = output.toByteArray()
            try {
                output.close()
                return result
            } catch (e: Exception) {
                i = bmp.height
                j = bmp.height
            }
        }
    }

    /**
     * Forwards the result to the QQ SDK so a finished QQ share reaches QQShareListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QQShareListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun requestPhotoPermissions() {
        // requestEach emits once per permission. Denying both permissions therefore calls
        // requestPerFailed twice and shows two dialogs.
        RxPermissions(this)
            .requestEach(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe { permission ->
                if (!permission.granted) {
                    requestPerFailed("${resources.getString(R.string.app_name)}需要存储权限，请到设置开启权限允许")
                }
            }
    }

    fun requestPerFailed(msg: String) {
        // Uses a single-button dialog whose button text is set below; the message explains that
        // storage permission must be enabled in settings.
        iAlertBaseDialog = IAlertDialog(
            this,
            IAlertDialog.LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON,
            Gravity.CENTER
        )
        iAlertBaseDialog!!.setMessage(msg)
        iAlertBaseDialog!!.setPositiveMsg("确定")
        iAlertBaseDialog!!.show()
    }
}
