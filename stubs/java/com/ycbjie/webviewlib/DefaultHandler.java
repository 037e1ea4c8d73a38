/*
 * Stand-in for ycbjie WebViewLib's com.ycbjie.webviewlib.DefaultHandler (not served by Maven): the
 * handler for bridge calls that name no registered handler; it answers a fixed text, as the library's does.
 */
package com.ycbjie.webviewlib;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
