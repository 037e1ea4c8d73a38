/*
 * Hosts a horizontal list of ad items inside one row of the home list. The init block builds the
 * inner adapter once over dataList and registers MainAdItemHolder for it. Each bind refills that
 * same list from the row's ad beans and refreshes the adapter. It then restores the scroll
 * position that was read before the refill.
 */
package com.ralvovio.paperall.ui.home.holder

import android.view.View
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListAdBean
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class MainAdRvHolder(view: View) : SugarHolder<MainListBean>(view) {


    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = AdRvLayoutMapper

        object AdRvLayoutMapper : SugarHolder.LayoutProvider {

            @LayoutRes
            override fun getLayoutId(): Int {
                return R.layout.item_main_ad_rv_layout
            }
        }

    }


    /**
     * Handed to the adapter at construction and changed in place, never replaced, so the adapter
     * always sees the current ads.
     */
    val dataList = mutableListOf<MainListAdBean>()

    var rl: RecyclerView? = view.findViewById(R.id.rv)


    var adapter: SugarAdapter? = null

    init {
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rl?.layoutManager = layoutManager
        adapter = SugarAdapter.SugarAdapterBuilder(dataList)
            .apply {
                addHolder(MainAdItemHolder::class.java, null)
            }.build()
        rl?.adapter = adapter
    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
        // Read before the data changes so the row does not jump back to its first item after the
        // refresh below.
        val currentPosition =
            (rl?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        dataList.clear()
        val mainListAdBeans = itemData.mainListAdBeans
        // A null or empty ad list adds nothing to the row, which is then left empty.
        if (null != mainListAdBeans && mainListAdBeans.isNotEmpty()) {
            dataList.addAll(mainListAdBeans)
        }
        // A full refresh, since the whole list was replaced; the scroll restore must come after
        // it.
        adapter?.notifyDataSetChanged()

        (rl?.layoutManager as LinearLayoutManager).scrollToPosition(currentPosition)
    }

}
