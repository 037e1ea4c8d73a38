/*
 * Debounces tab selection. Each update removes the previous selection still queued on the main
 * Handler, so several updates in one main-loop pass select only the last position.
 */
package app.ui.dialog

import android.os.Handler
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * Keeps the selected tab on the pager's page. update(-1) means the pager's current page; the
 * selection runs on the next main-loop pass.
 */
class TabViewPagerMediator(private val tabLayout: TabLayout, private val viewPager: ViewPager) {
    var enabled = false
    var pendingRunnable: Runnable? = null
    val handler = Handler(Looper.getMainLooper())

    fun update(position: Int) {
        pendingRunnable?.let { handler.removeCallbacks(it) }
        val runnable = Runnable {
            // Cleared before selecting, so the next update finds nothing to remove.
            pendingRunnable = null
            // -1 is resolved when the runnable runs, not when update is called. A position with no
            // tab selects nothing.
            tabLayout.getTabAt(if (position == -1) viewPager.currentItem else position)?.select()
        }
        pendingRunnable = runnable
        handler.post(runnable)
    }
}
