/*
 * Shows one ad image in a row of a list and, when tapped, logs an ad click event and routes to the
 * ad's jump target if one is set. The companion's MAPPER supplies the layout id for this holder.
 */
package com.ralvovio.paperall.ui.home.holder

import android.view.View
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import app.router.RouteHelper
import app.arch.livedata.EventLogger
import com.ralvovio.paperall.view.MyDraweeView
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListAdBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class MainAdItemHolder(view: View) :
    SugarHolder<MainListAdBean>(view) {


    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = AdItemLayoutMapper

        object AdItemLayoutMapper : SugarHolder.LayoutProvider {
            @LayoutRes
            override fun getLayoutId(): Int {
                return R.layout.layout_main_ad_item
            }
        }
    }

    var mIcon: MyDraweeView? = null

    init {
        mIcon = view.findViewById(R.id.main_ad_icon)
        // The listener reads mData at click time, not at bind time, so it acts on whichever ad is
        // bound when the row is tapped. With no jump set, a tap neither logs nor navigates.
        view.setOnClickListener {
            if (mData.jump != null) {
                EventLogger.logEvent("main_ad_click")
                RouteHelper.navigate(mData.jump)
            }
        }
    }

    override fun onBindData(itemData: MainListAdBean, payloads: MutableList<Any>) {
        mIcon?.setImageURI(itemData.imageUrl)
    }


}
