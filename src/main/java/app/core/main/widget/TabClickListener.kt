/*
 * Click handler that ties one tab index of a ViewPagerIndicator to its page.
 */
package app.core.main.widget

import android.view.View
import com.ralvovio.paperall.view.ViewPagerIndicator

/**
 * A tap on tab [index] selects it and turns the bound pager to that page.
 */
class TabClickListener(private val indicator: ViewPagerIndicator, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Without a bound pager only the tab selection changes; with one, the page turns before
        // selectTab runs.
        indicator.pager?.currentItem = index
        indicator.selectTab(index)
    }
}
