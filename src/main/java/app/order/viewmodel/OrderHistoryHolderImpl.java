/*
 * Handles the two order-history row actions for OrderHistoryFragment. Cancel does nothing until
 * the user confirms in a MessageDialog: the positive button runs OrderHistoryClickListener, which
 * deletes the order, and the negative button only dismisses. Pay skips any confirmation and goes
 * straight to OrderHistoryFragment.payOrder.
 */
package app.order.viewmodel;

import app.ui.dialog.MessageDialog;
import com.ralvovio.paperall.R;
import com.ralvovio.paperall.model.OrderHistoryBean;
import com.ralvovio.paperall.ui.orderhistory.OrderHistoryHolder;

/**
 * OrderHistoryClickListener reaches the fragment through this delegate's fragment field.
 */
public final class OrderHistoryHolderImpl implements OrderHistoryHolder.Delegate {
    public final OrderHistoryFragment fragment;

    public OrderHistoryHolderImpl(OrderHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickCancelOrder(OrderHistoryBean dataDetail) {
        // requireContext throws if the fragment is no longer attached when the click arrives, so
        // the dialog is only shown while the fragment has a context.
        new MessageDialog.Builder(fragment.requireContext())
                .setTitle(R.string.cancel_order_title)
                .setMessage(R.string.cancel_order_msg)
                .setPositiveButton(R.string.cancel_order_ok, new OrderHistoryClickListener(this, dataDetail))
                .setNegativeButton(R.string.cancel_order_no, DismissClickListener.INSTANCE)
                .show();
    }

    @Override
    public void onClickPayOrder(OrderHistoryBean dataDetail) {
        OrderHistoryFragment.payOrder(fragment, dataDetail);
    }
}
