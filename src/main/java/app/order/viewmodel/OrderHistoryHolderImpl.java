package app.order.viewmodel;

import com.ralvovio.paperall.ui.orderhistory.OrderHistoryHolder;

/**
 * OrderHistoryClickListener reaches the fragment through this binder.
 */
public final class OrderHistoryHolderImpl implements OrderHistoryHolder.Delegate {
    public final DelegateBinder listener;

    public OrderHistoryHolderImpl(DelegateBinder listener) {
        this.listener = listener;
    }
}
