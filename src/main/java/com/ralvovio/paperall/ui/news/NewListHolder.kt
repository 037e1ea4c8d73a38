/*
 * Fills one news list row from a MainListOrderBean. The constructor looks up the title, source,
 * time and image views once, and onBindData writes each item's values into them. Tapping the row
 * routes to the bound item's jump value through RouteHelper. The companion's MAPPER gives the
 * adapter the row layout.
 */
package com.ralvovio.paperall.ui.news

import com.facebook.drawee.view.SimpleDraweeView
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import app.router.RouteHelper
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListOrderBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class NewListHolder(view: View) : SugarHolder<MainListOrderBean>(view) {

    private var mTitle: TextView? = null
    private var mAuthor: TextView? = null
    private var mTime: TextView? = null
    private var mIcon: SimpleDraweeView? = null

    init {
        mTitle = view.findViewById(R.id.item_news_title)
        mIcon = view.findViewById(R.id.item_order_history_icon)
        mAuthor = view.findViewById(R.id.item_news_source)
        mTime = view.findViewById(R.id.item_news_time)
        view.setOnClickListener {
            // Taps are ignored while mData is null.
            mData?.let {
                RouteHelper.navigate(it.jump)
            }
        }
    }

    override fun onBindData(itemData: MainListOrderBean, payloads: MutableList<Any>) {
        mTitle?.text = itemData.title
        // The source is placed into the news_source format string, so the resource text sets the
        // label's wording.
        mAuthor?.text = String.format(getString(R.string.news_source), itemData.source)
        mTime?.text = itemData.createTime
        mIcon?.setImageURI(itemData.imageUrl)
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = NewListHolderMapper

        private object NewListHolderMapper : SugarHolder.LayoutProvider {
            override fun getLayoutId(): Int = R.layout.item_news
        }
    }
}
