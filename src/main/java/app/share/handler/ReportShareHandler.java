package app.share.handler;

import android.content.Context;

import app.share.bean.ShareInfoBean;
import app.ui.dialog.InputDialog;
import app.ui.dialog.LoadingDialog;

import app.api.ApiClient;

public class ReportShareHandler extends ShareHandler {

    public InputDialog inputDialog;

    public LoadingDialog loadingDialog;

    public ReportShareHandler(Context context, ShareInfoBean shareInfoBean) {
        super(context, shareInfoBean);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void execute() {
        this.loadingDialog = new LoadingDialog(this.context);
        InputDialog inputDialog = new InputDialog(this.context, new InputDialog.InputCallback() {
            @Override
            public void onInput(String email) {
                ReportShareHandler handler = ReportShareHandler.this;
                // The bean carries "orderId###type".
                String[] parts = handler.shareBean.reportInfo.split("###");
                ApiClient.INSTANCE.getReportApi().sendReport(email, parts[0], parts[1])
                        .b(new ResponseCodeMapper(handler))
                        .a(g.a.l.a.a_2.a())
                        .b(g.a.r.b.a())
                        .a(new ShareResultObserver(handler));
                ReportShareHandler.this.loadingDialog.showWithText("");
            }
        });
        this.inputDialog = inputDialog;
        inputDialog.show();
    }
}
