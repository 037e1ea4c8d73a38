/*
 * Observer for the report send. onNext dismisses both of the handler's dialogs and toasts, with a
 * retry message when the Boolean is false. onError dismisses only the loading dialog, prints the
 * stack trace and toasts the retry message. onComplete finishes the context when it is an
 * Activity.
 */
package app.share.handler;

import android.app.Activity;
import android.content.Context;

import static com.ralvovio.paperall.common.ToastsKt.showToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ShareResultObserver implements Observer {
    public final ReportShareHandler handler;

    public ShareResultObserver(ReportShareHandler reportShareHandler) {
        this.handler = reportShareHandler;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object obj) {
        Boolean bool = (Boolean) obj;
        this.handler.loadingDialog.dismiss();
        this.handler.inputDialog.dismiss();
        showToast(bool.booleanValue() ? "" : "发送失败，请重试");
    }

    @Override
    public void onComplete() {
        // RxJava never calls onComplete after onError, so on an error the screen stays open and
        // the input dialog remains shown.
        Context context = this.handler.context;
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onError(Throwable th) {
        this.handler.loadingDialog.dismiss();
        th.printStackTrace();
        showToast("发送失败，请重试");
    }
}
