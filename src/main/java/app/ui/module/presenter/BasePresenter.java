/*
 * Base for presenters that show a view, built by a subclass, in a title-less dialog created from
 * the activity. The view is built once and kept, and destroy only dismisses the dialog.
 */
package app.ui.module.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Shows the view a subclass creates in a dialog of its own. The dialog exists from the start (its
 * window can be set up in the constructor); the view is created on the first show().
 */
public abstract class BasePresenter<V extends View> {
    protected Context context;
    public final DialogHolder popup;
    private V view;

    public BasePresenter(Activity activity) {
        context = activity;
        Dialog dialog = new Dialog(activity);
        // requestWindowFeature has to come before any content is set, so it runs here rather than
        // in show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup = new DialogHolder(dialog);
    }

    public abstract V createView();

    public void show() {
        if (view == null) {
            view = createView();
            popup.dialog.setContentView(view);
            // Runs after setContentView on the first show only: full width, with the height
            // following the view.
            popup.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popup.dialog.show();
    }

    public void destroy() {
        // The dialog and its cached view stay, so show can be called again after destroy.
        popup.dialog.dismiss();
    }

    public static class DialogHolder {
        public final Dialog dialog;

        public DialogHolder(Dialog dialog) {
            this.dialog = dialog;
        }
    }
}
