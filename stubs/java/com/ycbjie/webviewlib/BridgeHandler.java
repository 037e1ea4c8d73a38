/*
 * Stand-in for ycbjie WebViewLib's com.ycbjie.webviewlib.BridgeHandler (not served by Maven): a
 * native handler the page calls through X5WebView's JS bridge.
 */
package com.ycbjie.webviewlib;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
