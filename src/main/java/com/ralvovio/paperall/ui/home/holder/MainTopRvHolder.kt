/*
 * Binds one row of a home list that holds its own horizontal, paging list of MainTopBean items.
 * The constructor wires a RecyclerView to an adapter built over dataList, a spacing decoration
 * with a divider drawable and a snap helper, all once per holder. Each bind then refills dataList
 * in place, refreshes the adapter and scrolls back to where the row was.
 */
package com.ralvovio.paperall.ui.home.holder

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.main.GridSpacingDecoration
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.model.MainTopBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder
import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

@Keep
class MainTopRvHolder(view: View) : SugarHolder<MainListBean>(view) {

    /**
     * The adapter is built over this list object, and onBindData only clears and refills it, never
     * assigns a new list.
     */
    private val dataList: MutableList<MainTopBean> = mutableListOf()
    private var rl: RecyclerView? = null
    private var adapter: SugarAdapter? = null
    private val mHadSetInfo =
        AtomicBoolean(false)

    init {
        rl = view.findViewById<RecyclerView?>(R.id.rl)?.apply {
            // A horizontal LinearLayoutManager is what onBindData later casts to when it reads and
            // restores the scroll position.
            layoutManager = LinearLayoutManager(this@MainTopRvHolder.mContext).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        }
        adapter = SugarAdapter.SugarAdapterBuilder(dataList).apply {
            addHolder(MainTopHolder::class.java, null)
        }.build()
        rl?.adapter = adapter
        val decoration = GridSpacingDecoration(
            mContext,
            0,
            false
        ).apply {
            divider = requireNotNull(ContextCompat.getDrawable(mContext, R.drawable.shape_main_top_divider)!!) {
                "Drawable cannot be null."
            }
        }
        rl?.addItemDecoration(decoration)
        // PagerSnapHelper makes a fling settle on one item at a time instead of stopping between
        // items.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rl)
    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
        // The position is read before the data is replaced, so a rebind can return to the item
        // that was fully in view; for example, if item 2 was showing, the row is scrolled back to
        // 2 after the refresh.
        val position =
            (rl?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        dataList.clear()
        // A null or empty mainTopBean leaves dataList cleared, and the row empty.
        if (!itemData.mainTopBean.isNullOrEmpty()) {
            dataList.addAll(itemData.mainTopBean!!)
        }
        // The whole inner list is refreshed, since the new items may differ in count and order
        // from the old ones.
        adapter?.notifyDataSetChanged()
        (rl?.layoutManager as LinearLayoutManager).scrollToPosition(position)
    }

    companion object {
        object LayoutIdMapper : SugarHolder.LayoutProvider {
            override fun getLayoutId(): Int = R.layout.item_main_top_rv
        }

        @JvmField
        val MAPPER: SugarHolder.LayoutProvider = LayoutIdMapper
    }
}
