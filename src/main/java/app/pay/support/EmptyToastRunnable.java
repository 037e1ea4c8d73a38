/*
 * Shared stateless runnable that, when run, calls showToast with a fixed empty message.
 */
package app.pay.support;

import static com.ralvovio.paperall.common.ToastsKt.showToast;

public final class EmptyToastRunnable implements Runnable {
    public static final EmptyToastRunnable INSTANCE = new EmptyToastRunnable();

    @Override
    public final void run() {
        showToast("");
    }
}
