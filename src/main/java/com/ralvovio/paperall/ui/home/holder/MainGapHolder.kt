/*
 * Places a fixed gap layout between rows of the home list. MAPPER supplies the layout id, and the
 * row's bound data is never read.
 */
package com.ralvovio.paperall.ui.home.holder

import android.view.View
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class MainGapHolder(view: View) :
    SugarHolder<MainListBean>(view) {


    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = GapLayoutMapper

        object GapLayoutMapper : SugarHolder.LayoutProvider {
            @LayoutRes
            override fun getLayoutId(): Int {
                return R.layout.item_main_gap
            }
        }
    }

    /**
     * Left empty: the gap has no content to update when the holder is reused.
     */
    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {

    }

}
