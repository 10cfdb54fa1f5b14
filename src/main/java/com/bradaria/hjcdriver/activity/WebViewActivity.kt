/*
 * Shows a web page whose url and optional title come from the "url" and "title" intent extras. A
 * WebView created in code fills the container FrameLayout. It runs JavaScript, bypasses the cache
 * and exposes a Game_Methods bridge to page scripts. Page-triggered downloads go through
 * DownloadManager into a public folder under Constants.CACHE_DIR, and fall back to an ACTION_VIEW
 * intent if queueing fails. YangSuWebChromeClient drives the progress bar and toolbar title while
 * loading.
 */
package com.bradaria.hjcdriver.activity

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.bradaria.hjcdriver.R
import com.ralrarel.Constants
import com.ralrarel.base.BaseActivity
import com.ralrarel.utils.ToastUtils
import java.io.File
import java.net.URLDecoder

open class WebViewActivity : BaseActivity() {
    /**
     * Created in initView; it is null before then.
     */
    var webview: WebView? = null
    /**
     * When this comes from the intent, it overrides every page title in onReceivedTitle.
     */
    var webTitle: String? = null
    private var loadUrl: String? = null
    override fun initView(savedInstanceState: Bundle?) {
        webTitle = intent.getStringExtra("title")
        loadUrl = intent.getStringExtra("url")
        webview = WebView(this)
        findViewById<FrameLayout>(R.id.webViewContainnerFL).addView(webview, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // Together with LOAD_NO_CACHE below, this makes each load fetch from the network.
        webview!!.clearCache(true)
        val settings = webview!!.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webview!!.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val request = DownloadManager.Request(Uri.parse(url))
            // The file name is the url's last path segment, URL-decoded, e.g.
            // ".../files/a%20b.pdf" gives "a b.pdf". File(...).name then keeps only the final
            // component, so a decoded "../x" becomes "x". Malformed escapes that make decode throw
            // IllegalArgumentException leave the raw segment.
            val start = url.lastIndexOf("/")
            val segment = url.substring(start + 1)
            val fileName = File(try { URLDecoder.decode(segment) } catch (e: IllegalArgumentException) { segment }).name
            request.setDestinationInExternalPublicDir(Constants.CACHE_DIR + "download/", fileName)
            request.setTitle(fileName)
            request.allowScanningByMediaScanner()
            request.setVisibleInDownloadsUi(true)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)// 设置状态栏中显示Notification
            // If enqueue throws, the url is handed to whatever app handles ACTION_VIEW for it, and
            // a toast announces the fallback.
            try {
                downloadManager.enqueue(request)
                ToastUtils.showToast("开始下载...")
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToast("下载失败，正在通过浏览器下载..")
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                startActivity(intent)
            }
        }

        webview!!.setWebChromeClient(YangSuWebChromeClient())

        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.displayZoomControls = false
        settings.setBuiltInZoomControls(true)
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        settings.loadWithOverviewMode = true

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.domStorageEnabled = true

        settings.databaseEnabled = true

        // Fixes text scaling at 100 percent of the page's own sizes.
        settings.textZoom = 100
        settings.useWideViewPort = true

        // Page scripts reach this new Game_Methods instance as the global YSClient. Only its
        // @JavascriptInterface methods, here just onBack, are callable from JavaScript.
        webview!!.addJavascriptInterface(Game_Methods(), "YSClient")

        webview!!.loadUrl(loadUrl)
    }

    override fun getLayoutId() = R.layout.activity_webview

    override fun getNetWorkData() {

    }

    /**
     * A bridge object for page scripts. Its two fields are private and are not read by anything
     * shown here.
     */
    class Game_Methods {
        private var shareUrl: String? = null
        private var money: String? = null

        @JavascriptInterface
        fun onBack() {
        }

    }

    private inner class YangSuWebChromeClient : WebChromeClient() {
        /**
         * newProgress runs 0..100. The bar is looked up by id on each callback rather than cached.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.setProgress(newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // The title passed with the intent wins; the page's own title is used only when none
            // was given.
            setTitleWithBack(if (webTitle != null) webTitle else title)
        }

    }

    fun onLoadFinish() {

    }
}
