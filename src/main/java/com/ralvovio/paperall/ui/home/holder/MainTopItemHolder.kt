/*
 * Binds a row with two logos. Each logo is filled from one unit of the bean's mainTopItem and
 * routes to that unit's jump on click. The logo views are found lazily on first use. Each bind
 * installs a fresh UnitClickListener that holds its own unit, so clicks follow the data of the
 * latest bind rather than mData.
 */
package com.ralvovio.paperall.ui.home.holder

import android.util.Log
import android.view.View
import androidx.annotation.Keep
import app.router.RouteHelper
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.model.MainTopItemUnit
import com.ralvovio.paperall.view.MyDraweeView
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class MainTopItemHolder(view: View) : SugarHolder<MainListBean>(view) {
    object MainTopItemHolderMapper : SugarHolder.LayoutProvider {
        override fun getLayoutId(): Int {
            return R.layout.item_main_top_item
        }
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = MainTopItemHolderMapper
    }

    private val logoLeft by lazy {
        view.findViewById<MyDraweeView>(R.id.logo_left)
    }
    private val logoRight by lazy {
        view.findViewById<MyDraweeView>(R.id.logo_right)
    }

    override fun onBindData(itemData: MainListBean, payloads: List<Any>) {
        itemData.mainTopItem?.run {
            // zip pairs units with the logos in order and stops at the shorter list. Units past
            // the second are ignored. With one unit, the right logo is left blank with no listener.
            logoRight.setImageURI("")
            logoRight.setOnClickListener(null)
            zip(arrayListOf(logoLeft, logoRight))
                .forEach {
                    it.second.setImageURI(it.first.icon)
                    it.second.setOnClickListener(UnitClickListener(it))
                }
        } ?: kotlin.run {
            Log.e("MainTopItemHolder", "itemData is null")
        }
    }

    /**
     * Captures the unit at bind time, so the route target stays fixed until the next bind replaces
     * the listener.
     */
    class UnitClickListener(private val pair: Pair<MainTopItemUnit, MyDraweeView>) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            RouteHelper.navigate(pair.first.jump)
        }

    }
}
