/*
 * Shows a fixed operation layout as a row of the home list. Binding writes nothing to the view.
 * Taps on the row go to a listener that does nothing.
 */
package com.ralvovio.paperall.ui.home.holder

import android.view.View
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import com.ralvovio.paperall.view.MyDraweeView
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class MainOperationHolder(view: View) :
    SugarHolder<MainListBean>(view) {
    /**
     * One stateless listener is shared by every holder instance, so no new listener object is made
     * per holder.
     */
    object OperationNoopClickListener : View.OnClickListener {
        override fun onClick(view: View?) {}
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = OperationLayoutMapper

        object OperationLayoutMapper : SugarHolder.LayoutProvider {
            @LayoutRes
            override fun getLayoutId(): Int {
                return R.layout.item_main_operation
            }
        }

    }

    override fun onBindData(itemData: MainListBean, payloads: MutableList<Any>) {
    }

    var mIcon: MyDraweeView? = null

    init {
        // Setting a listener makes the row clickable, so it takes in its taps but starts no
        // action.
        view.setOnClickListener(OperationNoopClickListener)
    }
}
