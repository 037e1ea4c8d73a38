package com.ralvovio.paperall.ui.home.holder

import android.view.View
import androidx.annotation.Keep
import app.router.RouteHelper
import app.arch.livedata.EventLogger
import com.ralvovio.paperall.view.MyDraweeView as ShareIconView
import com.ralvovio.paperall.model.MainTopBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder
import java.util.HashMap

@Keep
class MainTopHolder(view: View) : SugarHolder<MainTopBean>(view) {
    object MainTopHolderMapper : SugarHolder.LayoutProvider {
        override fun getLayoutId(): Int {
            return 2131492948
        }
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = MainTopHolderMapper
    }

    var mIcon: ShareIconView? = null

    override fun onBindData(itemData: MainTopBean, payloads: List<Any>) {
        mIcon?.setImageURI(itemData.imageUrl)
    }

    init {
        mIcon = view.findViewById(2131296617)
        view.setOnClickListener {
            // It navigates only when there is a jump, but the click event below is logged on every
            // click.
            if (null != mData?.jump) {
                RouteHelper.navigate(mData?.jump)
            }
            HashMap<String, String>().apply {
                put("source", mData?.source ?: "")
                EventLogger.logEvent("main_item_click", this)
            }
        }
        // Three tiles fit per row: subtract one dimension twice and another twice, then divide by
        // 3. For example, (1080 - 64 - 32) / 3 = 328.
        val screenWidth = mContext.resources.displayMetrics.widthPixels
        //一行3个方块
        val itemWidth =
            (screenWidth - mContext.resources.getDimensionPixelOffset(2131165347) * 2
                    - mContext.resources.getDimensionPixelOffset(2131165348) * 2) / 3
        mIcon?.layoutParams?.width = itemWidth
    }
}
