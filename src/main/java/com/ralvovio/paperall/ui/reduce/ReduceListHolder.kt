/*
 * Binds one ReduceListBean to a row of the list_item_cover layout, setting its title and content
 * text and coloring the content by the changeTxtColor flag.
 */
package com.ralvovio.paperall.ui.reduce

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.ReduceListBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class ReduceListHolder(view: View): SugarHolder<ReduceListBean>(view) {

    companion object {
        /**
         * Exposed as a static Java field that supplies list_item_cover as this holder's row
         * layout.
         */
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = SugarHolder.LayoutProvider { R.layout.list_item_cover }
    }

    var mTitle: TextView? = view.findViewById(R.id.tv_title)
    var mContent: TextView? = view.findViewById(R.id.tv_content)

    override fun onBindData(itemData: ReduceListBean, payloads: MutableList<Any>) {
        mTitle?.text = itemData.title
        mContent?.text = itemData.content
        // Only an explicit true selects color_ffe70033. False or null selects color_ff333333, so a
        // recycled view always has its color reset on bind.
        mContent?.setTextColor(
            getColor(if (itemData.changeTxtColor == true) R.color.color_ffe70033 else R.color.color_ff333333)
        )
    }
}
