/*
 * Routes share progress codes to a ShareListener: 2 prepare, 3 send, 5 cancel and 6 error. Code 4
 * it handles itself: it marks the listener's activity as having a result, broadcasts success,
 * calls and clears the static share callback, and finishes the activity. dispatch builds a Message
 * from the handler and calls handleMessage directly, so handling runs at once on the caller's
 * thread instead of being queued on the main looper.
 */
package app.share.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.share.bean.ShareInfoBean;
import app.util.common.CommonUtils;

import static com.ralvovio.paperall.common.ToastsKt.showToast;

import com.ralvovio.paperall.share.SocialShareActivity;

public class ShareHandlerDispatcher {
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            // obj must be a ShareMessage or null; any other type throws ClassCastException here.
            ShareMessage obj = (ShareMessage) message.obj;
            switch (what) {
                case 2:
                    ShareHandlerDispatcher.this.listener.onPrepare(obj);
                    break;
                case 3:
                    ShareHandlerDispatcher.this.listener.onSend(obj);
                    break;
                case 4: {
                    SocialShareActivity activity = ShareHandlerDispatcher.this.listener.getActivity();
                    activity.receivedResult = true;
                    Log.d("shareProgressHandler", "receive share result");
                    showToast("");
                    String platform;
                    ShareInfoBean shareBean;
                    // A null message still runs the whole success path, with a null bean and
                    // platform.
                    if (obj != null) {
                        platform = obj.platform;
                        shareBean = obj.shareBean;
                    } else {
                        shareBean = null;
                        platform = null;
                    }
                    activity.broadcastShareSuccess(shareBean);
                    String jsCallback = activity.callback;
                    // The static callback is single-use: it receives the bean, the platform and
                    // the activity's callback string, then is cleared so a later success cannot
                    // call it again.
                    ShareCallback resultCallback = CommonUtils.shareCallback;
                    if (resultCallback != null) {
                        resultCallback.onShareSuccess(shareBean, platform, jsCallback);
                        CommonUtils.shareCallback = null;
                    }
                    // Code 4 always ends by finishing the activity, whether or not a callback was
                    // set.
                    activity.finish();
                    break;
                }
                case 5:
                    ShareHandlerDispatcher.this.listener.onCancel(obj);
                    break;
                case 6:
                    ShareHandlerDispatcher.this.listener.onError(obj);
                    break;
                // Codes other than 2 through 6 are ignored.
                default:
                    break;
            }
        }
    };
    public ShareListener listener;

    /**
     * Receives codes 2, 3, 5 and 6; for code 4 the dispatcher uses only getActivity.
     */
    public interface ShareListener {
        void onPrepare(ShareMessage message);

        void onSend(ShareMessage message);

        void onCancel(ShareMessage message);

        void onError(ShareMessage message);

        /** The share screen whose result this is (code 4: success). */
        SocialShareActivity getActivity();
    }

    /**
     * Pairs a platform tag, such as the "qq" or "qzone" used by the handlers, with the bean being
     * shared.
     */
    public static class ShareMessage {
        public String platform;
        public ShareInfoBean shareBean;

        public ShareMessage(String str, ShareInfoBean shareInfoBean) {
            this.platform = str;
            this.shareBean = shareInfoBean;
        }
    }

    public ShareHandlerDispatcher(ShareListener shareListener) {
        this.listener = shareListener;
    }

    public void dispatch(int i, ShareMessage shareMessage) {
        Message obtainMessage = this.handler.obtainMessage(i, shareMessage);
        this.handler.handleMessage(obtainMessage);
        // Because handleMessage has already returned and nothing keeps the message, recycling it
        // right away returns it to the pool.
        obtainMessage.recycle();
    }
}
