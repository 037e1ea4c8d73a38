/*
 * Runs an Alipay PayTask payV2 call with the order's pay-info string and passes the resulting map
 * to the pay screen's handler as a Message whose what is 1.
 */
package app.order;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.ralvovio.paperall.model.OrderBean;
import com.ralvovio.paperall.ui.pay.PayActivity;

import java.util.Map;

public final class PayTaskRunnable implements Runnable {
    public final PayActivity activity;
    public final OrderBean order;

    public PayTaskRunnable(PayActivity activity, OrderBean order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public final void run() {
        Map result = new PayTask(this.activity).payV2(this.order.getPayInfoStr(), true);
        Message message = new Message();
        message.what = 1;
        message.obj = result;
        // Sending through the activity's handler delivers the result on the thread of that
        // handler's looper, not on the thread that ran this runnable.
        this.activity.getHandler().sendMessage(message);
    }
}
