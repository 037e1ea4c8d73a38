/*
 * Positive-button listener for the cancel-order dialog: it closes the dialog first, then passes
 * the chosen order to OrderHistoryFragment.deleteOrder through the holder's fragment.
 */
package app.order.viewmodel;

import android.content.DialogInterface;

import com.ralvovio.paperall.model.OrderHistoryBean;

public final class OrderHistoryClickListener implements DialogInterface.OnClickListener {
    /**
     * Holder and order are captured when the dialog is built, so the later click acts on exactly
     * that order.
     */
    public final OrderHistoryHolderImpl holder;
    public final OrderHistoryBean order;

    public OrderHistoryClickListener(OrderHistoryHolderImpl holder, OrderHistoryBean order) {
        this.holder = holder;
        this.order = order;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        OrderHistoryFragment.deleteOrder(this.holder.fragment, this.order);
    }
}
