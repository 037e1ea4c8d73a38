/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (not served by Maven). QQ login and share
 * are a service of the QQ app, which cannot be reached here: no session is ever valid, login and share
 * end in the listener's onError, and onActivityResultData hands a QQ result (as the SDK's request
 * codes and extras carry it) on to the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The SDK's request codes: login, share to QQ, share to Qzone. */
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    /** The SDK's UiError code for a call it cannot carry out (here: QQ cannot be reached). */
    private static final int ERROR_UNKNOWN = -6;
    /** The SDK's UiError code for a response that is not JSON. */
    private static final int ERROR_JSON = -4;

    /**
     * Ignores both arguments; the SDK's instance is bound to the given app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_UNKNOWN, "QQ login unavailable", "QQ cannot be reached"));
        return -1;
    }

    /**
     * The params are never read; the SDK hands them to QQ to build the share.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_UNKNOWN, "QQ share unavailable", "QQ cannot be reached"));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE
                && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra("key_error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg"),
                    data.getStringExtra("key_error_detail")));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(String.valueOf(data.getStringExtra("key_response"))));
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_JSON, e.getMessage(), null));
        }
        return true;
    }
}
