/*
 * Sends shareBean to a single WeChat chat through shareToSession and reports progress to a
 * ShareHandlerDispatcher under the tag "wechat". execute() swaps in a fresh result receiver, then
 * builds the request off the main thread. It dispatches code 3 when the request is ready and 6 if
 * building fails. The receiver turns success, cancel and error broadcasts into codes 4, 5 and 6.
 * The same application context registers the receiver and, in release(), unregisters it.
 */
package app.share.handler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.share.bean.ShareInfoBean;
import app.share.helper.WXShareHelper;
import app.util.common.CommonUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * wechat share handler
 */
public class WeChatShareHandler extends ShareHandler {

    /**
     * Holds the most recent receiver that execute() created, and release() works on this
     * reference.
     */
    public BroadcastReceiver resultReceiver;

    public Context appContext;
    /**
     * Gets every result code, both from execute() and from the receiver; it is never null-checked,
     * so the constructor needs a non-null dispatcher.
     */
    public ShareHandlerDispatcher resultHandler;
    public IWXAPI wxApi;

    public WeChatShareHandler(Activity activity, ShareInfoBean shareInfoBean,
                              ShareHandlerDispatcher resultHandler) {
        // The base class also gets the application context, so the handler's own fields keep no
        // reference to the activity.
        super(activity.getApplicationContext(), shareInfoBean);
        appContext = activity.getApplicationContext();
        this.resultHandler = resultHandler;
        wxApi = CommonUtils.createWxApi(activity.getApplicationContext());
    }

    @Override public void release() {
        try {
            // Unregistering a receiver that is not currently registered throws
            // IllegalArgumentException. The catch only logs it, so release() never fails.
            appContext.unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            Log.d("WXregReceiver", "unreg receiver error", e);
        }
    }

    @Override public void execute() {
        try {
            // A second execute() on the same handler first drops its earlier receiver, so one
            // broadcast yields one dispatch from this handler.
            if (resultReceiver != null) {
                appContext.unregisterReceiver(resultReceiver);
                resultReceiver = null;
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_WX_SHARE_RESULT_SUCCESS");
            filter.addAction("ACTION_WX_SHARE_RESULT_ERROR");
            filter.addAction("ACTION_WX_SHARE_RESULT_CANCEL");
            resultReceiver = new WeChatShareResultReceiver();
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. If registration
            // throws, the share still goes ahead, but codes 4 and 5 are never dispatched for it (6
            // still comes if the request cannot be built).
            appContext.registerReceiver(resultReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
            Log.d("WXregReceiver", "reg receiver success");
        } catch (Exception e) {
            Log.d("WXregReceiver", "reg receiver error", e);
        }

        // subscribeOn moves request building to an io thread, and observeOn brings both callbacks
        // back to the main thread, where dispatch and sendShareBroadcast run.
        WXShareHelper.INSTANCE.shareToSession(wxApi, shareBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(req -> {
                    // On success the broadcast goes out first, then code 3; a build failure
                    // dispatches 6 instead, the same code the receiver uses for an error
                    // broadcast.
                    sendShareBroadcast();
                    resultHandler.dispatch(3,
                            new ShareHandlerDispatcher.ShareMessage("wechat", shareBean));
                }, e -> resultHandler.dispatch(6,
                        new ShareHandlerDispatcher.ShareMessage("wechat", shareBean)));
    }

    public class WeChatShareResultReceiver extends BroadcastReceiver {
        WeChatShareResultReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Each action maps to one code; for example, a cancel broadcast yields dispatch(5,
            // ...) with the same shareBean and the tag "wechat".
            if ("ACTION_WX_SHARE_RESULT_SUCCESS".equals(action)) {
                resultHandler.dispatch(4,
                        new ShareHandlerDispatcher.ShareMessage("wechat", shareBean));
            }

            if ("ACTION_WX_SHARE_RESULT_CANCEL".equals(action)) {
                resultHandler.dispatch(5,
                        new ShareHandlerDispatcher.ShareMessage("wechat", shareBean));
            }

            if ("ACTION_WX_SHARE_RESULT_ERROR".equals(action)) {
                resultHandler.dispatch(6,
                        new ShareHandlerDispatcher.ShareMessage("wechat", shareBean));
            }
        }
    }
}
