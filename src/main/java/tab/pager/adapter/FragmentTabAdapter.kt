/*
 * Pager adapter whose pages and titles are public mutable lists the caller fills in step; the
 * count follows fragments only, and changes after attaching need notifyDataSetChanged.
 */
package tab.pager.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of [fragments], each titled by the entry of [titles] at the same position.
 */
class FragmentTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    val fragments = mutableListOf<Fragment>()
    val titles = mutableListOf<String>()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Looked up by the same position, so titles needs at least as many entries as fragments.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
