/*
 * Stand-in for ycbjie WebViewLib's com.ycbjie.webviewlib.InterWebListener (not served by Maven): the
 * page-load listener of X5WebChromeClient/X5WebViewClient, with the one call the app implements.
 */
package com.ycbjie.webviewlib;

public interface InterWebListener {
    void startProgress(int newProgress);
}
