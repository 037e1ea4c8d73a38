/*
 * Shows a section title from the bean's mainListTitleBean and routes to that bean's jump when the
 * button is tapped. The button listener is set once in init and reads mData at click time, so it
 * follows the latest bind.
 */
package com.ralvovio.paperall.ui.home.holder

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import app.router.RouteHelper
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

@Keep
class MainTitleHolder(view: View) : SugarHolder<MainListBean>(view) {
    object MainTitleHolderMapper : SugarHolder.LayoutProvider {
        override fun getLayoutId(): Int {
            return R.layout.item_main_title
        }
    }

    companion object {
        @JvmField
        var MAPPER: SugarHolder.LayoutProvider = MainTitleHolderMapper
    }

    var mTitle: TextView? = null
    var mBtn: View? = null

    override fun onBindData(itemData: MainListBean, payloads: List<Any>) {
        // If mainListTitleBean is null, the TextView gets null text and shows nothing.
        mTitle?.text = itemData.mainListTitleBean?.title
    }

    init {
        mTitle = view.findViewById(R.id.title)
        mBtn = view.findViewById(R.id.btn)
        mBtn?.setOnClickListener {
            RouteHelper.navigate(mData.mainListTitleBean?.jump)
        }
    }
}
