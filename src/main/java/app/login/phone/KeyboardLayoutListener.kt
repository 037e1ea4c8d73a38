/*
 * On each layout pass, measures how far the soft keyboard reaches above the anchor view's bottom
 * and scrolls the scroll view up by that much, or back to the top when the anchor is clear.
 */
package app.login.phone

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.ralvovio.paperall.ui.login.phone.PhoneLoginActivity

/**
 * Scrolls [scrollView] so that [anchorView] stays above the soft keyboard.
 */
class KeyboardLayoutListener(private val activity: PhoneLoginActivity, private val anchorView: View, private val scrollView: View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val r = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(r)
        val screenHeight = activity.window.decorView.height
        val hiddenHeight = screenHeight - r.bottom
        val anchorViewHiddenHeight = screenHeight - anchorView.bottom
        // Example: decor height 2000 and visible bottom 1200 give 800 hidden; anchor bottom 1500
        // gives 500; the difference of 300 scrolls to 360.
        val diffHeight = hiddenHeight - anchorViewHiddenHeight
        if (diffHeight > 0) {
            scrollView.scrollTo(0, diffHeight + 60)
        } else {
            scrollView.scrollTo(0, 0)
        }
    }
}
