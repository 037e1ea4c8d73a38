/*
 * Shows a check entry's title and description from the row's mainListCheckBean. A tap routes to
 * the bean's jump target when one is set. Every tap also logs a main_item_click event that carries
 * the bean's source.
 */
package com.ralvovio.paperall.ui.home.holder

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import app.router.RouteHelper
import app.arch.livedata.EventLogger
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class MainCheckHolder(view: View) :
    SugarHolder<MainListBean>(view) {


    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = CheckLayoutMapper

        object CheckLayoutMapper : SugarHolder.LayoutProvider {
            @LayoutRes
            override fun getLayoutId(): Int {
                return R.layout.layout_main_check
            }
        }
    }


    var mTitle: TextView? = null
    var mDes: TextView? = null

    init {
        mTitle = view.findViewById(R.id.sctitle)
        mDes = view.findViewById(R.id.des)
        view.setOnClickListener {
            if (mData.mainListCheckBean?.jump != null) {
                RouteHelper.navigate(mData.mainListCheckBean?.jump)
            }
            // Logged even when no jump is set. A missing bean or source is sent as an empty
            // string, so the source key is always present.
            val map = HashMap<String, String>()
            map.put("source", mData?.mainListCheckBean?.source ?: "")
            EventLogger.logEvent("main_item_click", map)
        }
    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
        // A null bean sets both texts to null, which clears what a reused holder showed before.
        mTitle?.text = itemData.mainListCheckBean?.title
        mDes?.text = itemData.mainListCheckBean?.desc
    }

}
