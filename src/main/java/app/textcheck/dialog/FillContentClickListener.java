/*
 * Dialog button listener that copies a fixed string into the text check screen's content field and
 * then closes the dialog, whichever button fired it.
 */
package app.textcheck.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralvovio.paperall.R;
import com.ralvovio.paperall.ui.textcheck.TextCheckActivity;

public final class FillContentClickListener implements DialogInterface.OnClickListener {
    public final TextCheckActivity activity;
    public final String content;

    public FillContentClickListener(TextCheckActivity textCheckActivity, String str) {
        this.activity = textCheckActivity;
        this.content = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((EditText) this.activity.findViewCached(R.id.et_content)).setText(this.content);
        // The text is set before dismissal, and the button index is never checked.
        dialogInterface.dismiss();
    }
}
