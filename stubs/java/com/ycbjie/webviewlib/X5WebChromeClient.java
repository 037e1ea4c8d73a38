/*
 * Stand-in for ycbjie WebViewLib's com.ycbjie.webviewlib.X5WebChromeClient (not served by Maven): the
 * X5 chrome client X5WebView installs; it reports load progress to its InterWebListener.
 */
package com.ycbjie.webviewlib;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class X5WebChromeClient extends WebChromeClient {
    private InterWebListener webListener;

    public void setWebListener(InterWebListener webListener) {
        this.webListener = webListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (webListener != null) {
            webListener.startProgress(newProgress);
        }
    }
}
