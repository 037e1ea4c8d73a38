package app.share.handler;

import android.app.Activity;
import android.content.Context;

import app.util.toast.ToastUtils;

import g.a.i_2;
import g.a.m.b;

public class ShareResultObserver implements i_2 {
    public final ReportShareHandler handler;

    public ShareResultObserver(ReportShareHandler reportShareHandler) {
        this.handler = reportShareHandler;
    }

    @Override
    public void a(b bVar) {
    }

    @Override
    public void a(Object obj) {
        Boolean bool = (Boolean) obj;
        this.handler.loadingDialog.dismiss();
        this.handler.inputDialog.dismiss();
        ToastUtils.show(bool.booleanValue() ? "" : "发送失败，请重试");
    }

    @Override
    public void a() {
        Context context = this.handler.context;
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void a(Throwable th) {
        this.handler.loadingDialog.dismiss();
        th.printStackTrace();
        ToastUtils.show("发送失败，请重试");
    }
}
