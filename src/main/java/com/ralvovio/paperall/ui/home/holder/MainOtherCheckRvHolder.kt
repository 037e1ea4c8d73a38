/*
 * Hosts a horizontal RecyclerView that shows the bean's mainListOthersCheckBeans as
 * MainOtherCheckItemHolder tiles. init builds the layout manager, the adapter and the divider
 * decoration once. onBindData then refills dataList, the same list object the adapter was built
 * over, and tells the adapter to redraw. The scroll position is read before the refill and
 * restored after it, so a rebind returns the strip to the tile that was first fully visible.
 */
package com.ralvovio.paperall.ui.home.holder

import android.view.View
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.GridSpacingDecoration
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListAdBean
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class MainOtherCheckRvHolder(view: View) : SugarHolder<MainListBean>(view) {
    object MainOtherCheckRvHolderMapper : SugarHolder.LayoutProvider {
        override fun getLayoutId(): Int {
            return R.layout.item_main_other_check_rv
        }
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = MainOtherCheckRvHolderMapper
    }

    val dataList = mutableListOf<MainListAdBean>()
    var rl: RecyclerView? = null

    override fun onBindData(itemData: MainListBean, payloads: List<Any>) {
        val layoutManager = rl?.layoutManager
        val lastVisibleItem = (layoutManager as LinearLayoutManager)
            .findFirstCompletelyVisibleItemPosition()
        //先清空一下，然后再添加数据。
        dataList.clear()
        val pages = itemData.mainListOthersCheckBeans
        // A null or empty list leaves dataList cleared, so the strip shows no tiles.
        if (pages != null && !pages.isEmpty()) {
            dataList.addAll(pages)
        }
        adapter?.notifyDataSetChanged()
        (rl?.layoutManager as LinearLayoutManager).scrollToPosition(lastVisibleItem)
    }

    var adapter: SugarAdapter? = null

    init {
        rl = view.findViewById(R.id.rv)
        val manager = LinearLayoutManager(mContext)
        // Horizontal orientation makes the strip scroll sideways. onBindData casts the layout
        // manager back to LinearLayoutManager, which depends on this assignment.
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rl?.layoutManager = manager
        // The adapter is given dataList itself and a single holder type, MainOtherCheckItemHolder.
        adapter = SugarAdapter.SugarAdapterBuilder(dataList)
            .apply { addHolder(MainOtherCheckItemHolder::class.java, null) }
            .build()
        rl?.adapter = adapter
        val decoration = GridSpacingDecoration(mContext, 0, false).apply {
            val drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_main_other_divider)!!
            require(drawable != null) { "Drawable cannot be null." }
            this.divider = drawable
        }
        rl?.addItemDecoration(decoration)
    }
}
