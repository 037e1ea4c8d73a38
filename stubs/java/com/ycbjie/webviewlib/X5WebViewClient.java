/*
 * Stand-in for ycbjie WebViewLib's com.ycbjie.webviewlib.X5WebViewClient (not served by Maven): the X5
 * client X5WebView installs, so links load inside the view and its history. The library's client also
 * reports page events to the listener; the app's listener takes only progress, which
 * X5WebChromeClient reports.
 */
package com.ycbjie.webviewlib;

import com.tencent.smtt.sdk.WebViewClient;

public class X5WebViewClient extends WebViewClient {
    private InterWebListener webListener;

    public void setWebListener(InterWebListener webListener) {
        this.webListener = webListener;
    }
}
