/*
 * Binds one tile of the horizontal strip that MainOtherCheckRvHolder builds. The bean's image goes
 * into the icon, and a click routes to the bean's jump and logs events. The click listener is set
 * once in init and reads mData only when clicked, so it acts on whichever bean was bound last.
 */
package com.ralvovio.paperall.ui.home.holder

import android.view.View
import androidx.annotation.Keep
import app.router.RouteHelper
import app.arch.livedata.EventLogger
import com.ralvovio.paperall.view.MyDraweeView
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListAdBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder
import java.util.HashMap

@Keep
class MainOtherCheckItemHolder(view: View) : SugarHolder<MainListAdBean>(view) {
    object MainOtherCheckItemHolderMapper : SugarHolder.LayoutProvider {
        override fun getLayoutId(): Int {
            return R.layout.item_main_other_check
        }
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = MainOtherCheckItemHolderMapper
    }

    var mIcon: MyDraweeView? = null

    override fun onBindData(itemData: MainListAdBean, payloads: List<Any>) {
        mIcon?.setImageURI(itemData.imageUrl)
    }

    init {
        mIcon = view.findViewById(R.id.share_icon)
        view.setOnClickListener {
            if (null != mData.jump) {
                EventLogger.logEvent("main_ad_click")
                RouteHelper.navigate(mData.jump)
            }
            HashMap<String, String>().apply {
                put("source", mData?.source ?: "")
                EventLogger.logEvent("main_item_click", this)
            }
        }
        val screenWidth = mContext.resources.displayMetrics.widthPixels
        //横向滚动方块
        val itemWidth = (screenWidth - mContext.resources.getDimensionPixelOffset(R.dimen.main_page_margin) * 2 - mContext.resources.getDimensionPixelOffset(R.dimen.main_item_gap_two)) / 2
        mIcon?.layoutParams?.width = itemWidth
    }
}
