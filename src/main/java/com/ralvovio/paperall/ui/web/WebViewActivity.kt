package com.ralvovio.paperall.ui.web

import a.k.a.a_2
import a.k.a.d_2
import a.k.a.e_2
import a.k.a.h_2
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import app.paging.base.BaseActivity
import app.web.cookie.CookieSyncHelper
import app.router.RouteHelper
import app.share.handler.ShareCallback
import app.share.bean.ShareInfoBean
import app.support.util.SecurityUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.getColorRes
import com.ralvovio.paperall.common.getResString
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
    var title = intent.getStringExtra("title")
    if (null == title) {
      title = getResString(R.string.app_name)
    }
    mTitle = title
    val url = intent.getStringExtra("url")
    setToolbarTitle(mTitle)
    webView = findViewById(R.id.x5wv)
    val choProgress = findViewById<WebProgress>(R.id.progress)
    choProgress.setColor(getColorRes(R.color.colorPrimary))
    choProgress.b()
    CookieSyncHelper.syncCookies()
    webView?.let {
      it.x5WebChromeClient.a_5 = webListener
      it.x5WebViewClient.b = webListener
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
      it.setDefaultHandler(e_2())
      it.a("nativeChannel", a_2 { data, function ->
        handleJsCall(data, function)
      })
    }
  }

  private val webListener = object : h_2 {
    override fun a(newProgress: Int) {
    }
  }

  class ShareListener : ShareCallback {
    override fun onShareSuccess(shareInfoBean: ShareInfoBean?, originProtocol: String?, message: String?) {

    }

    override fun onShareFailure(shareInfoBean: ShareInfoBean?, originProtocol: String?, message: String?) {

    }

  }
  private fun handleJsCall(data: String, function: d_2) {
    Log.d("WebViewTag", data)
    try {
      val jsonObject = JSONObject(data)
      val cmd = jsonObject.optString("name")
      val cmdData = jsonObject.optString("data")
      if (cmdData == null) return
      when (cmd) {
        "share" -> {
          SecurityUtils.shareListener = ShareListener()
          val shareIntent = android.content.Intent(this, SocialShareActivity::class.java)
          if (!TextUtils.isEmpty(cmdData))
            shareIntent.putExtra("protocol", cmdData)
          else
            return
          startActivity(shareIntent)
          return
        }
        "jump" -> {
          RouteHelper.open(cmdData)
          return
        }
        "callqq" -> {
          val qqNumbuer = cmdData
          val qqIntent = Intent(Intent.ACTION_VIEW)
          qqIntent.data = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumbuer)
          startActivity(qqIntent)
          return
        }
      }
      val errorMsg = "Can't handle this action: $cmd"
      Log.e("WebViewTag", errorMsg)
      function.a(errorMsg)
    } catch (e: Exception) {
      e.printStackTrace()
      function.a(e.message)
    }

  }

  override fun onDestroy() {
    webView?.let {
      val parent = it.parent as ViewGroup
      parent.removeAllViews()
      it.destroy()
      webView = null
    }
    super.onDestroy()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    webView?.let {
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
