/*
 * Stand-in for ycbjie WebViewLib's com.ycbjie.webviewlib.X5WebView (not served by Maven): the X5
 * WebView (com.tencent.smtt.sdk.WebView, served) with the library's clients and its JS bridge.
 * Bridge: the page calls WebViewJavascriptBridge.callHandler(handlerName, data, callbackName); the
 * handler registered under that name (else the default handler) runs on the UI thread, and its
 * answer goes to the page's global function callbackName, if one is named.
 */
package com.ycbjie.webviewlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class X5WebView extends WebView {
    private final X5WebChromeClient x5WebChromeClient = new X5WebChromeClient();
    private final X5WebViewClient x5WebViewClient = new X5WebViewClient();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(x5WebChromeClient);
        setWebViewClient(x5WebViewClient);
        // The page calls this injected Java object directly; the library's bridge instead sends
        // messages as URLs its WebViewClient intercepts.
        addJavascriptInterface(new Bridge(), "WebViewJavascriptBridge");
    }

    public X5WebChromeClient getX5WebChromeClient() {
        return x5WebChromeClient;
    }

    public X5WebViewClient getX5WebViewClient() {
        return x5WebViewClient;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    private class Bridge {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackName) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = messageHandlers.get(handlerName);
                    if (handler == null) {
                        handler = defaultHandler;
                    }
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String response) {
                            if (!TextUtils.isEmpty(callbackName)) {
                                loadUrl("javascript:" + callbackName + "(" + JSONObject.quote(response) + ")");
                            }
                        }
                    });
                }
            });
        }
    }
}
