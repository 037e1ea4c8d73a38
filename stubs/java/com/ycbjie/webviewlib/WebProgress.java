/*
 * Stand-in for ycbjie WebViewLib's com.ycbjie.webviewlib.WebProgress (not served by Maven): the thin
 * progress bar above the page, drawn in the colour it is given.
 */
package com.ycbjie.webviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebProgress extends FrameLayout {
    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        // Fills the whole view with the colour; the library's bar paints only its progress.
        setBackgroundColor(color);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
