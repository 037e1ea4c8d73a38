/*
 * Click handler for the reduce screen's confirm control: when the bean has order info, it opens
 * the pay screen with that order and code 2, then logs a confirm-click event.
 */
package app.reduce;

import app.arch.livedata.EventLogger;

import android.view.View;

import com.ralvovio.paperall.model.ReduceBean;
import com.ralvovio.paperall.ui.pay.PayActivity;
import com.ralvovio.paperall.ui.reduce.ReduceActivity;

public final class ReduceConfirmClickListener implements View.OnClickListener {
    public final ReduceActivity activity;
    public final ReduceBean bean;

    public ReduceConfirmClickListener(ReduceActivity activity, ReduceBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public final void onClick(View view) {
        // With no order info the click does nothing at all, not even the event log.
        if (this.bean.getOrderInfo() != null) {
            PayActivity.launcher.start(this.activity, this.bean.getOrderInfo(), 2);
            EventLogger.Companion.logEvent("reduce_page_confirm_click");
        }
    }
}
