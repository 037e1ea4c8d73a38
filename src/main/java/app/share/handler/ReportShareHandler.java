/*
 * Share handler that asks for an email in an InputDialog and, on submit, posts a send-report
 * request built from the bean's extra info, with a loading dialog shown meanwhile. The response is
 * mapped by ResponseCodeMapper to a Boolean and handed to ShareResultObserver, which reads both
 * dialog fields to dismiss them.
 */
package app.share.handler;

import android.content.Context;

import app.share.bean.ShareInfoBean;
import app.ui.dialog.InputDialog;
import app.ui.dialog.LoadingDialog;

import app.api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ReportShareHandler extends ShareHandler {

    public InputDialog inputDialog;

    public LoadingDialog loadingDialog;

    public ReportShareHandler(Context context, ShareInfoBean shareInfoBean) {
        super(context, shareInfoBean);
    }

    @Override
    public void release() {
    }

    @Override
    public void execute() {
        // Created before the input dialog exists so the field is set by the time the observer
        // dismisses it.
        this.loadingDialog = new LoadingDialog(this.context);
        InputDialog inputDialog = new InputDialog(this.context, new InputDialog.InputCallback() {
            @Override
            public void onSubmit(String email) {
                ReportShareHandler handler = ReportShareHandler.this;
                // The bean carries "orderId###type".
                String[] parts = handler.shareBean.extraInfo.split("###");
                // Splitting "A12###pdf" gives orderId "A12" and type "pdf"; extra info without
                // "###" yields one part and parts[1] throws ArrayIndexOutOfBoundsException inside
                // onSubmit.
                ApiClient.INSTANCE.getApiRxService().sendReport(email, parts[0], parts[1])
                        .map(new ResponseCodeMapper())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ShareResultObserver(handler));
                // Shown after the request is subscribed; the observer dismisses it on both success
                // and error.
                ReportShareHandler.this.loadingDialog.showMessage("");
            }
        });
        // Stored so ShareResultObserver can dismiss the input dialog after a result.
        this.inputDialog = inputDialog;
        inputDialog.show();
    }
}
