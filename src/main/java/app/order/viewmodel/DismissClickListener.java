/*
 * Dialog button listener whose only action is to dismiss the dialog; a single stateless INSTANCE
 * is shared by every caller.
 */
package app.order.viewmodel;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
