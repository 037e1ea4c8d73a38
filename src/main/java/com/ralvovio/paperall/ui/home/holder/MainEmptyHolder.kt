/*
 * Renders a fixed empty-state layout as one row of the home list. MAPPER supplies the layout id,
 * and binding does nothing, so the row's data is ignored.
 */
package com.ralvovio.paperall.ui.home.holder

import android.view.View
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class MainEmptyHolder(view: View) :
    SugarHolder<MainListBean>(view) {


    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = EmptyLayoutMapper

        object EmptyLayoutMapper : SugarHolder.LayoutProvider {
            @LayoutRes
            override fun getLayoutId(): Int {
                return R.layout.main_empty_layout
            }
        }
    }

    /**
     * Nothing is bound; only the layout's own content shows.
     */
    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
    }

}
