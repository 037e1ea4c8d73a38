/*
 * Shares shareBean to the WeChat timeline and reports each step to a ShareHandlerDispatcher under
 * the tag "group". execute() first registers a receiver for the three share-result actions,
 * replacing any earlier one. It then builds the request on an io thread and, on the main thread,
 * dispatches code 3 once the request is produced, or 6 if building fails. Later result broadcasts
 * reach the receiver, which dispatches 4 for success, 5 for cancel and 6 for error. release()
 * unregisters that receiver, so it pairs with execute().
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

public class WeChatGroupShareHandler extends ShareHandler {

    /**
     * Null until the first execute(), then replaced on each run, so at most one instance from this
     * handler is registered at a time.
     */
    public BroadcastReceiver resultReceiver;
    /**
     * Both registration and removal go through this same application context, which outlives the
     * activity that built the handler.
     */
    public Context appContext;
    public ShareHandlerDispatcher resultHandler;
    public IWXAPI wxApi;

    public WeChatGroupShareHandler(Activity activity, ShareInfoBean shareInfoBean,
                                   ShareHandlerDispatcher resultHandler) {
        super(activity.getApplicationContext(), shareInfoBean);
        appContext = activity.getApplicationContext();
        this.resultHandler = resultHandler;
        // The API object is created once per handler and reused by every execute().
        wxApi = CommonUtils.createWxApi(activity.getApplicationContext());
    }

    @Override public void release() {
        try {
            // Throws if the receiver is not registered. The exception is only logged, so release()
            // never fails.
            appContext.unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            Log.e("WXregShareReceiver", "unreg receiver error", e);
        }
    }

    @Override public void execute() {
        try {
            // Removing the earlier receiver before registering a new one keeps a repeated
            // execute() from leaving two receivers that would each dispatch for a single
            // broadcast.
            if (resultReceiver != null) {
                appContext.unregisterReceiver(resultReceiver);
                resultReceiver = null;
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_WX_SHARE_RESULT_SUCCESS");
            filter.addAction("ACTION_WX_SHARE_RESULT_ERROR");
            filter.addAction("ACTION_WX_SHARE_RESULT_CANCEL");
            resultReceiver = new WeChatGroupShareResultReceiver();
            // The receiver only gets this app's broadcasts. A registration failure is logged and
            // the timeline share continues without result codes 4 and 5 (6 still comes if the
            // request cannot be built).
            appContext.registerReceiver(resultReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            Log.e("WXregShareReceiver", "reg receiver error", e);
        }

        WXShareHelper.INSTANCE.shareToTimeline(wxApi, shareBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(req -> {
                    // Runs on the main thread because of observeOn, and before code 3 is
                    // dispatched.
                    sendShareBroadcast();
                    resultHandler.dispatch(3,
                            new ShareHandlerDispatcher.ShareMessage("group", shareBean));
                }, e -> resultHandler.dispatch(6,
                        new ShareHandlerDispatcher.ShareMessage("group", shareBean)));
    }

    public class WeChatGroupShareResultReceiver extends BroadcastReceiver {
        WeChatGroupShareResultReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The three actions are distinct strings, so at most one of the checks below matches a
            // given broadcast.
            String action = intent.getAction();

            if ("ACTION_WX_SHARE_RESULT_SUCCESS".equals(action)) {
                resultHandler.dispatch(4,
                        new ShareHandlerDispatcher.ShareMessage("group", shareBean));
            }

            if ("ACTION_WX_SHARE_RESULT_CANCEL".equals(action)) {
                resultHandler.dispatch(5,
                        new ShareHandlerDispatcher.ShareMessage("group", shareBean));
            }

            if ("ACTION_WX_SHARE_RESULT_ERROR".equals(action)) {
                resultHandler.dispatch(6,
                        new ShareHandlerDispatcher.ShareMessage("group", shareBean));
            }
        }
    }
}
