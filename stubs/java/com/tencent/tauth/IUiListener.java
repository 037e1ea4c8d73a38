/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (not served by Maven): the callback of
 * QQ login and share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
