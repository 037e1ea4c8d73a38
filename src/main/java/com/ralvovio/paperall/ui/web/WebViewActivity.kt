/*
 * Hosts a web page in an X5 web view and answers messages the page sends over a JavaScript bridge.
 * initView reads the title and URL from the launching intent, shows a progress bar, syncs cookies,
 * loads the page and registers the "nativeChannel" handler. That handler passes each message to
 * handleJsCall, which acts on "share", "jump" or "callqq" by starting an activity or route, and
 * otherwise sends error text back. JavaScript is turned on in onResume and off in onStop.
 * onDestroy tears the web view down and clears the field that every other method null-checks.
 */
package com.ralvovio.paperall.ui.web

import com.ycbjie.webviewlib.BridgeHandler
import com.ycbjie.webviewlib.CallBackFunction
import com.ycbjie.webviewlib.DefaultHandler
import com.ycbjie.webviewlib.InterWebListener
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import app.api.ApiClient
import app.paging.base.BaseActivity
import app.web.cookie.CookieSyncHelper
import app.router.RouteHelper
import app.share.handler.ShareCallback
import app.share.bean.ShareInfoBean
import app.util.common.CommonUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.getResColor
import com.ralvovio.paperall.common.getString
import com.ralvovio.paperall.share.SocialShareActivity
import com.ycbjie.webviewlib.WebProgress
import com.ycbjie.webviewlib.X5WebView
import org.json.JSONObject

@Route(path = "/jump/h5")
class WebViewActivity : BaseActivity() {

  override fun getLayoutId(): Int {
    return R.layout.activity_webview
  }

  override fun initView() {
    // A missing "title" extra falls back to the app name, so mTitle is never null when the toolbar
    // title is set.
    var title = intent.getStringExtra("title")
    if (null == title) {
      title = getString(R.string.app_name)
    }
    mTitle = title
    val url = intent.getStringExtra("url")
    setToolbarTitle(mTitle)
    webView = findViewById(R.id.x5wv)
    val progress = findViewById<WebProgress>(R.id.progress)
    progress.setColor(getResColor(R.color.colorPrimary))
    progress.show()
    CookieSyncHelper.INSTANCE.syncCookies()
    webView?.let {
      it.x5WebChromeClient.setWebListener(webListener)
      it.x5WebViewClient.setWebListener(webListener)
      it.loadUrl(url)
    }
    initWebViewJsBridge()
  }

  private lateinit var mTitle: String
  private var webView: X5WebView? = null

  override fun initData() {
  }

  @JavascriptInterface
  private fun initWebViewJsBridge() {
    webView?.let {
      it.setDefaultHandler(DefaultHandler())
      // Every message on "nativeChannel" goes to handleJsCall together with the callback used to
      // answer the page.
      it.registerHandler("nativeChannel", BridgeHandler { data, function ->
        handleJsCall(data, function)
      })
    }
  }

  private val webListener = object : InterWebListener {
    override fun startProgress(newProgress: Int) {
    }
  }

  class ShareListener : ShareCallback {
    override fun onShareSuccess(shareInfoBean: ShareInfoBean?, originProtocol: String?, message: String?) {

    }

    override fun onShareFailure(shareInfoBean: ShareInfoBean?, originProtocol: String?, message: String?) {

    }

  }
  /**
   * Reads "name" and "data" from the JSON message. For example, {"name":"share","data":"p"} starts
   * SocialShareActivity with "p" as the "protocol" extra and sends no answer. Unknown names, and a
   * "jump" from a foreign host, fall through to the error answer. Unparsable JSON answers with the
   * exception message.
   */
  private fun handleJsCall(data: String, function: CallBackFunction) {
    Log.d("WebViewTag", data)
    try {
      val jsonObject = JSONObject(data)
      val cmd = jsonObject.optString("name")
      val cmdData = jsonObject.optString("data")
      if (cmdData == null) return
      when (cmd) {
        "share" -> {
          CommonUtils.shareCallback = ShareListener()
          val shareIntent = android.content.Intent(this, SocialShareActivity::class.java)
          // An empty share payload returns silently, with no answer sent to the page.
          if (!TextUtils.isEmpty(cmdData))
            shareIntent.putExtra("protocol", cmdData)
          else
            return
          startActivity(shareIntent)
          return
        }
        "jump" -> {
          // Only a page from the app's own server may open app routes; others get the error answer.
          if (Uri.parse(webView?.url ?: "").host == Uri.parse(ApiClient.baseUrl).host) {
            RouteHelper.navigate(cmdData)
            return
          }
        }
        "callqq" -> {
          val qqIntent = Intent(Intent.ACTION_VIEW)
          qqIntent.data = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + cmdData)
          startActivity(qqIntent)
          return
        }
      }
      val errorMsg = "Can't handle this action: $cmd"
      Log.e("WebViewTag", errorMsg)
      function.onCallBack(errorMsg)
    } catch (e: Exception) {
      e.printStackTrace()
      function.onCallBack(e.message)
    }

  }

  override fun onDestroy() {
    webView?.let {
      // The view is removed from its container before destroy, and the field is nulled so later
      // lifecycle callbacks skip it.
      val parent = it.parent as ViewGroup
      parent.removeAllViews()
      it.destroy()
      webView = null
    }
    super.onDestroy()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    webView?.let {
      // Back walks the page history first; the activity handles it only when there is no history
      // or the key is repeating.
      if (it.canGoBack() && event.keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
        it.goBack()
        return true
      }
    }
    return super.onKeyDown(keyCode, event)
  }

  @SuppressLint("SetJavaScriptEnabled")
  override fun onResume() {
    super.onResume()
    webView?.let {
      val webSettings = it.settings
      webSettings.javaScriptEnabled = true
    }
  }

  override fun onStop() {
    super.onStop()
    webView?.let {
      val webSettings = it.settings
      webSettings.javaScriptEnabled = false
    }
  }

}
