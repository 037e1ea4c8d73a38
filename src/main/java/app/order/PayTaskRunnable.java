package app.order;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.ralvovio.paperall.model.OrderBean;
import com.ralvovio.paperall.ui.pay.PayActivity;

import java.util.Map;

public final class PayTaskRunnable implements Runnable {
    public final PayActivity observer;
    public final OrderBean order;

    public PayTaskRunnable(PayActivity observer, OrderBean order) {
        this.observer = observer;
        this.order = order;
    }

    @Override
    public final void run() {
        Map payV2 = new PayTask(this.observer).payV2(this.order.getPayInfoStr(), true);
        Message message = new Message();
        message.what = 1;
        message.obj = payV2;
        this.observer.getHandler().sendMessage(message);
    }
}
