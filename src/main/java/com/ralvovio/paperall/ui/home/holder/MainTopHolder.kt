/*
 * Binds one top tile. The bean's image goes into the icon. A click routes to the bean's jump when
 * one is set, and it always logs main_item_click with the source, or with an empty string when
 * source is null. init sizes the icon so three tiles fit in a row.
 */
package com.ralvovio.paperall.ui.home.holder

import android.view.View
import androidx.annotation.Keep
import app.router.RouteHelper
import app.arch.livedata.EventLogger
import com.ralvovio.paperall.view.MyDraweeView
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainTopBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder
import java.util.HashMap

@Keep
class MainTopHolder(view: View) : SugarHolder<MainTopBean>(view) {
    object MainTopHolderMapper : SugarHolder.LayoutProvider {
        override fun getLayoutId(): Int {
            return R.layout.item_main_top
        }
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = MainTopHolderMapper
    }

    var mIcon: MyDraweeView? = null

    override fun onBindData(itemData: MainTopBean, payloads: List<Any>) {
        mIcon?.setImageURI(itemData.imageUrl)
    }

    init {
        mIcon = view.findViewById(R.id.share_icon)
        view.setOnClickListener {
            if (null != mData?.jump) {
                RouteHelper.navigate(mData?.jump)
            }
            HashMap<String, String>().apply {
                put("source", mData?.source ?: "")
                EventLogger.logEvent("main_item_click", this)
            }
        }
        val screenWidth = mContext.resources.displayMetrics.widthPixels
        //一行3个方块
        val itemWidth =
            (screenWidth - mContext.resources.getDimensionPixelOffset(R.dimen.main_page_margin) * 2
                    - mContext.resources.getDimensionPixelOffset(R.dimen.main_item_gap_three) * 2) / 3
        mIcon?.layoutParams?.width = itemWidth
    }
}
