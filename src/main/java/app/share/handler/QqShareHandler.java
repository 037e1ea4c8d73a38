/*
 * Shares a bean to QQ through the Tencent SDK and reports each stage through a
 * ShareHandlerDispatcher. execute gets a Bundle from QQShareHelper and hands it to
 * tencent.shareToQQ with this handler's listener. It then sends the share broadcast and dispatches
 * code 3 tagged "qq". The SDK's later outcome comes back through onActivityResult for request code
 * 10103 and through the listener. The listener maps complete, cancel and error to codes 4, 5 and 6
 * only while the activity is still reachable.
 */
package app.share.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.share.bean.ShareInfoBean;
import app.share.helper.QQShareHelper;

import app.util.common.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

public class QqShareHandler extends ShareHandler {

    /**
     * SDK client looked up through CommonUtils with the application context.
     */
    public Tencent tencent;

    /**
     * One listener serves both shareToQQ and onActivityResultData, so an outcome reaches the same
     * callbacks by either route.
     */
    public IUiListener uiListener;

    /**
     * Kept strongly for the SDK share call, while the listener holds the activity only weakly.
     */
    public Activity activity;

    public ShareHandlerDispatcher dispatcher;

    public QqShareHandler(Activity activity, ShareInfoBean shareInfoBean, ShareHandlerDispatcher shareHandlerDispatcher) {
        // The base class gets the application context, so sendShareBroadcast uses that context
        // rather than the activity.
        super(activity.getApplicationContext(), shareInfoBean);
        this.activity = activity;
        this.dispatcher = shareHandlerDispatcher;
        this.tencent = CommonUtils.getTencent(activity.getApplicationContext());
        this.uiListener = new QqUiListener(activity);
    }

    @Override
    public void release() {
    }

    @Override
    public void execute() {
        // Of the two subscribeOn calls the one nearest the source decides, so QQShareHelper's
        // observable is subscribed on the main thread; the flatMap, and with it the SDK call, runs
        // on whatever thread emits the bundle.
        QQShareHelper.INSTANCE.shareToQQ(this.shareBean).subscribeOn(AndroidSchedulers.mainThread()).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                Bundle bundle = (Bundle) o;
                QqShareHandler handler = QqShareHandler.this;
                handler.tencent.shareToQQ(handler.activity, bundle, handler.uiListener);
                // Re-emits the same bundle, so the consumer below runs once per shareToQQ call.
                return Observable.just(bundle);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The broadcast and code 3 follow as soon as shareToQQ returns, before the user's
                // outcome is known.
                QqShareHandler.this.sendShareBroadcast();
                QqShareHandler handler = QqShareHandler.this;
                handler.dispatcher.dispatch(3, new ShareHandlerDispatcher.ShareMessage("qq", handler.shareBean));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10103 is passed to the SDK; any other result is ignored here.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.uiListener);
        }
    }

    /**
     * Drops every callback once the weakly held activity has been collected.
     */
    public class QqUiListener implements IUiListener {
        public WeakReference<Activity> activityRef = null;

        @Override
        public void onCancel() {
            if (isActivityAlive()) {
                QqShareHandler handler = QqShareHandler.this;
                handler.dispatcher.dispatch(5, new ShareHandlerDispatcher.ShareMessage("qq", handler.shareBean));
            }
        }

        @Override
        public void onComplete(Object o) {
            if (isActivityAlive()) {
                QqShareHandler handler = QqShareHandler.this;
                handler.dispatcher.dispatch(4, new ShareHandlerDispatcher.ShareMessage("qq", handler.shareBean));
            }
        }

        @Override
        public void onError(UiError e) {
            if (isActivityAlive()) {
                QqShareHandler handler = QqShareHandler.this;
                handler.dispatcher.dispatch(6, new ShareHandlerDispatcher.ShareMessage("qq", handler.shareBean));
            }
        }

        public QqUiListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * True while the weak reference still resolves; this says the Activity object exists, not
         * whether it is finishing.
         */
        public final boolean isActivityAlive() {
            WeakReference<Activity> ref = activityRef;
            return ref != null && ref.get() != null;
        }
    }
}
