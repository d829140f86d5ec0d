/*
 * Shows a single WebView page whose URL comes from the launch intent, resolving a value without
 * "http" against BASE_WEB_URL. initView applies the settings, page client and chrome client before
 * the first load, and registers the JavaScript bridge under the name "DJSBridge". The page client
 * keeps mCurrentUrl up to date as pages load. After each finished page, it pushes the account's
 * token and uid to the page's getAppConfigInfo. The bridge's download, back and home calls act
 * only while mCurrentUrl shares scheme, host and port with BASE_WEB_URL, and the config push makes
 * the same check on the WebView's own url.
 */
package com.rennenex.delivery.business.web

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.rennenex.delivery.AppContext
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.chat.entity.FileEntity
import com.rennenex.delivery.activity.chat.type.MessageType
import com.rennenex.delivery.activity.chat.util.LocationCache
import com.rennenex.delivery.api.BASE_WEB_URL
import com.rennenex.delivery.core.base.BaseActivity
import com.rennenex.delivery.business.web.entity.WebViewDownLoadEntity
import com.rennenex.delivery.ext.GsonTools
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_didu_webview.*
import java.util.Date

/**
 * Open so that subclasses can reuse the whole WebView setup and override only initTitle.
 */
open class DiduWebActivity:BaseActivity() {

    companion object{
        private const val TAG = "DiduWebActivity"
        private const val WEB_URL = "web_url"
        /**
         * Puts webUrl under the WEB_URL extra, which initView reads back.
         */
        fun openWebActivity(context: Context, webUrl : String) {
            Intent(context, DiduWebActivity::class.java).run {
                putExtra(WEB_URL, webUrl)
                context.startActivity(this)
            }
        }
    }

    private var webUrl:String = ""
    private lateinit var mFirstUrl:String
    /**
     * Assigned in initView before the first load, then overwritten on each page start and finish;
     * the bridge methods read it, so it must be set before any page can call them.
     */
    lateinit var mCurrentUrl:String

    override fun getLayoutId(): Int {
        return R.layout.activity_didu_webview
    }

    override fun initView() {
        // A missing extra becomes "", which then loads BASE_WEB_URL itself.
        webUrl = intent.getStringExtra(WEB_URL)?:""

        // Starts with an empty title until onReceivedTitle supplies the page's own title.
        initTitle("")
        initWebSetting()
        initWebClient()
        initWebChromeClient()

        Log.e("log_test",webUrl)

        if (webUrl.contains("http")){
            mFirstUrl = webUrl
        }else{
            mFirstUrl = BASE_WEB_URL + webUrl
        }

        mCurrentUrl = mFirstUrl
        webView.loadUrl(mCurrentUrl)
    }

    /**
     * Called once with "" during setup and again for every page title, so overrides must be able
     * to run many times.
     */
    open fun initTitle(title:String){
        titleBar.initTitleBar(
            title = title,
            barColor = R.color.color_2C2C3C,
            leftIcon = R.mipmap.ic_left_back,
            leftBtnClickListener = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            },
            titleColor = R.color.white
        )
    }

    /**
     * Every override calls the base method first; only downloadFile, goBack and goHome add
     * behaviour here, and each first returns early unless isAppWebPage(mCurrentUrl) holds.
     */
    private val javascriptInterface = object : WebViewJavaScriptInterface.AbsJavaScriptInterface(){
        override fun uploadFile(type: String) {
            super.uploadFile(type)
        }

        override fun downloadFile(jsonString: String) {
            super.downloadFile(jsonString)
            if (!isAppWebPage(mCurrentUrl)) return
            Log.e(TAG,jsonString)

            // The JSON holds optionType, isSingle, singlePath and listPath. For example,
            // optionType "pdf" gives LOCATION_DIDU_FILE and a toast naming "/sdcard/DiDu", while
            // "image" gives LOCATION_DIDU_PICTURE and "/sdcard/Pictures/DiDu".
            val downLoadEntity = Gson().fromJson(jsonString,WebViewDownLoadEntity::class.java)

            var filePath = "/sdcard/DiDu"
            var messageType = MessageType.LOCATION_DIDU_PICTURE
            if (downLoadEntity.optionType != "image"){
                filePath = "/sdcard/DiDu"
                messageType = MessageType.LOCATION_DIDU_FILE
            }else{
                filePath = "/sdcard/Pictures/DiDu"
            }

            // isSingle "1" queues singlePath alone; any other value queues each entry of listPath,
            // and an empty list queues nothing.
            if (downLoadEntity.isSingle == "1"){
                this@DiduWebActivity.downloadFile(downLoadEntity.singlePath, messageType)
            }else{
                downLoadEntity.listPath.forEach { path ->
                    this@DiduWebActivity.downloadFile(path,messageType)
                }
            }

            // This runs once the paths are queued, not when the downloads complete, because
            // downloadFile only hands entries to LocationCache.
            Toast.makeText(AppContext,"已下载到$filePath",Toast.LENGTH_SHORT).show()
        }

        override fun changeCache(map: Map<String, String>) {
            super.changeCache(map)
        }

        override fun toRoute(map: Map<String, String>) {
            super.toRoute(map)
        }

        override fun goBack(num: Int) {
            super.goBack(num)
            if (!isAppWebPage(mCurrentUrl)) return
            // Bridge calls do not arrive on the WebView's thread, so history is walked inside
            // post. A num of 0 or less steps back nowhere.
            webView.post {
                for (i in 0 until num){
                    webView.goBack()
                }
            }
        }

        override fun goHome() {
            super.goHome()
            if (!isAppWebPage(mCurrentUrl)) return
            // Opens MainActivity on top and leaves this activity in the back stack.
            startActivity(Intent(AppContext,MainActivity::class.java))
        }

        override fun other(str: String) {
            super.other(str)
        }
    }

    private fun initWebSetting() {

        webView.settings.apply {
            webView.requestFocusFromTouch()

            javaScriptEnabled = true
            /** 设置插件支持。*/
            pluginState = WebSettings.PluginState.ON
            /** 支持视口。*/
            useWideViewPort = true
            /** 打开页面时， 自适应屏幕 */
            loadWithOverviewMode = true
            /**设置是否支持缩放。 */
            setSupportZoom(false)
            /** 关闭WebView自带的缩放工具栏。 */
            setDisplayZoomControls(false)
            /** 设置布局算法。 */
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            /** 设置支持同时打开多个窗口。*/
            supportMultipleWindows()
            setSupportMultipleWindows(true)

            domStorageEnabled = true
            databaseEnabled = true

            cacheMode = WebSettings.LOAD_DEFAULT

            setAppCacheEnabled(true)
            setAppCachePath(webView.context.cacheDir.absolutePath)

            allowFileAccess = true
            setNeedInitialFocus(true)
            loadsImagesAutomatically = true
            setNeedInitialFocus(true)
            defaultTextEncodingName = "UTF-8"
        }

        // JS 交互
        val wvjsi = WebViewJavaScriptInterface()
        // Pages see the WebViewJavaScriptInterface wrapper as DJSBridge, and that wrapper passes
        // calls on to the anonymous object above.
        wvjsi.addJavaScriptInterface(javascriptInterface)
        webView?.addJavascriptInterface(wvjsi, "DJSBridge")
        // Passing true also clears the disk cache, so the first page loads without cached files.
        webView?.clearCache(true)
    }

    private fun initWebClient(){

        webView.webViewClient = object : WebViewClient(){

            // The bridge answers only while mCurrentUrl is a page of the app's own web site.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                url?.let {
                    mCurrentUrl = it
                }
            }

            // loadAppConfig runs from post, after this callback returns. It checks webView.url
            // rather than mCurrentUrl before sending the account data.
            override fun onPageFinished(view: WebView?, url: String?) {

                url?.let {
                    mCurrentUrl = it
                }

                dismissLoading()

                webView?.post {
                    dismissLoading()
                    loadAppConfig()
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // An image or script that fails leaves the page itself working.
                if (request?.isForMainFrame == false) return

                // Only a main-frame failure shows the dialog. From it, Cancel finishes, Settings
                // opens system settings, and Retry recreates the activity.
                dismissLoading()
                showErrorDialog("错误", "网络发生错误，请检查网络连接并重试！", this@DiduWebActivity)
            }
        }
    }

    private fun initWebViewLongClick(){
        webView?.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                val hitResult = (v as WebView).hitTestResult
                val hitType = hitResult.type

                val result = hitType != WebView.HitTestResult.UNKNOWN_TYPE
                if (hitType == WebView.HitTestResult.IMAGE_TYPE) {
                    // 图片类型
                    val downloadPath = hitResult.extra
                    Log.e(TAG, "下载路径：$downloadPath")
                }

                return result
            }
        })
    }

    private fun initWebChromeClient(){
        webView.webChromeClient = object : WebChromeClient(){
            // Each title the page reports goes through initTitle, so a subclass override also
            // receives it.
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)

                initTitle(title)
            }
        }
    }

    private var isAlreadyCreated = false

    override fun onResume() {
        super.onResume()

        if (isAlreadyCreated) {
            // 静默告知是否网络问题的处理
            if (!isNetworkAvailable()) {
                isAlreadyCreated = false
                showErrorDialog("错误", "网络发生错误，请检查网络连接并重试！", this)
            }
        }
    }

    /**
     * activeNetworkInfo is null when there is no default network, which gives false.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    // 点击返回上一页面而不是退出浏览器
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key walks web history first and leaves the activity only once canGoBack is
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Retry calls recreate(), which runs initView again so that mFirstUrl is rebuilt from the
     * intent and reloaded.
     */
    fun showErrorDialog(title: String, message: String, context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setNegativeButton(
            "取消"
        ) { dialog, which -> finish() }
        builder.setNeutralButton(
            "设置"
        ) { dialog, which -> startActivity(Intent(Settings.ACTION_SETTINGS)) }
        builder.setPositiveButton(
            "重试"
        ) { dialog, which ->
            // 重新加载或执行重试操作
            recreate()
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun isAppWebPage(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val page = Uri.parse(url)
        val base = Uri.parse(BASE_WEB_URL)
        if (base.host.isNullOrEmpty()) return false
        return page.scheme.equals(base.scheme, ignoreCase = true) &&
                page.host.equals(base.host, ignoreCase = true) &&
                page.port == base.port
    }

    fun loadAppConfig(){

        if (!isAppWebPage(webView?.url)) return

        // The entity is null when no account info is stored. Gson then serialises it as "null",
        // and the page receives getAppConfigInfo('null').
        val entity = AccountInfoManager.getAccountInfo()?.run {
            DiduAppConfigEntity(
                utoken = utoken,
                uid = uid
            )
        }

        val json = GsonTools.gson.toJson(entity)
        Log.e("log_webView", json)

        // The JSON text reaches the page as a single-quoted string argument to the page's own
        // getAppConfigInfo function.
        webView?.loadUrl("javascript:"+ "getAppConfigInfo('"+json+"')")
    }

    /**
     * Queues one FileEntity stamped with the current time in milliseconds, then calls
     * LocationCache.start. For a list download this add-then-start pair runs once per path.
     */
    fun downloadFile(path:String, messageType: MessageType){
        Log.d(TAG,"path:$path")
        val entity = FileEntity(messageType, path, "000", "111", "222", "", "", Date().time.toString(), "")
        LocationCache.addDownloadFile(entity)
        LocationCache.start()
    }
}
