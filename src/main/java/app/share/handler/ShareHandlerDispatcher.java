package app.share.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.share.bean.ShareInfoBean;
import app.util.toast.ToastUtils;

import common.util.SecurityUtils;

import com.ralvovio.paperall.share.SocialShareActivity;
import com.ralvovio.paperall.share.SocialShareActivity$ShareStateListener;
import com.ralvovio.paperall.ui.web.WebViewActivity$JsShareCallback;

public class ShareHandlerDispatcher {
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            ShareMessage obj = (ShareMessage) message.obj;
            switch (what) {
                case 2:
                    ((SocialShareActivity$ShareStateListener) ShareHandlerDispatcher.this.listener).onShareStart(obj);
                    break;
                case 3:
                    ((SocialShareActivity$ShareStateListener) ShareHandlerDispatcher.this.listener).onShareRequested(obj);
                    break;
                case 4: {
                    SocialShareActivity$ShareStateListener stateListener =
                            (SocialShareActivity$ShareStateListener) ShareHandlerDispatcher.this.listener;
                    stateListener.this$0.resultReceived = true;
                    Log.d("shareProgressHandler", "receive share result");
                    ToastUtils.show("");
                    String platform;
                    ShareInfoBean shareBean;
                    if (obj != null) {
                        platform = obj.platform;
                        shareBean = obj.shareBean;
                    } else {
                        shareBean = null;
                        platform = null;
                    }
                    stateListener.this$0.onShareResult(shareBean);
                    String jsCallback = SocialShareActivity.getJsCallback(stateListener.this$0);
                    ShareResultCallback resultCallback = SecurityUtils.shareResultCallback;
                    if (resultCallback != null) {
                        ((WebViewActivity$JsShareCallback) resultCallback).onShareSuccess(shareBean, platform, jsCallback);
                        SecurityUtils.shareResultCallback = null;
                    }
                    stateListener.this$0.finish();
                    break;
                }
                case 5:
                    ((SocialShareActivity$ShareStateListener) ShareHandlerDispatcher.this.listener).onShareCancel(obj);
                    break;
                case 6:
                    ((SocialShareActivity$ShareStateListener) ShareHandlerDispatcher.this.listener).onShareError(obj);
                    break;
                default:
                    break;
            }
        }
    };
    public ShareListener listener;

    public interface ShareListener {
    }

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
        obtainMessage.recycle();
    }
}
