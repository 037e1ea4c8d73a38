/*
 * Stand-in for ycbjie WebViewLib's com.ycbjie.webviewlib.CallBackFunction (not served by Maven): the
 * answer of a BridgeHandler, sent back to the page.
 */
package com.ycbjie.webviewlib;

public interface CallBackFunction {
    void onCallBack(String data);
}
