package app.pay.support;

import app.util.toast.ToastUtils;

public final class EmptyToastRunnable implements Runnable {
    public static final EmptyToastRunnable INSTANCE = new EmptyToastRunnable();

    @Override
    public final void run() {
        ToastUtils.show("");
    }
}
