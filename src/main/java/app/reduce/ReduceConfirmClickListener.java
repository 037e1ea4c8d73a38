package app.reduce;

import app.arch.livedata.EventLogger;

import android.view.View;

import com.ralvovio.paperall.model.ReduceBean;
import com.ralvovio.paperall.ui.pay.PayActivity;
import com.ralvovio.paperall.ui.reduce.ReduceActivity;

public final class ReduceConfirmClickListener implements View.OnClickListener {
    public final ReduceActivity observer;
    public final ReduceBean bean;

    public ReduceConfirmClickListener(ReduceActivity observer, ReduceBean bean) {
        this.observer = observer;
        this.bean = bean;
    }

    @Override
    public final void onClick(View view) {
        if (this.bean.getOrderInfo() != null) {
            PayActivity.launcher.start(this.observer, this.bean.getOrderInfo(), 2);
            EventLogger.Companion.logEvent("reduce_page_confirm_click");
        }
    }
}
