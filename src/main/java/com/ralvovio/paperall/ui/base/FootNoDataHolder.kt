/*
 * List-footer holder that shows a FootNoDataBean's tip text. It is inflated from the layout named
 * by its static MAPPER.
 */
package com.ralvovio.paperall.ui.base

import android.view.View
import android.widget.TextView

import androidx.annotation.Keep

import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.FootNoDataBean
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

import kotlin.jvm.JvmField

@Keep
class FootNoDataHolder(view: View): SugarHolder<FootNoDataBean>(view) {
    var mTv: TextView? = null
    init {
        mTv = view.findViewById<TextView>(R.id.list_foot_tv)
    }
    override fun onBindData(itemData: FootNoDataBean, payloads: MutableList<Any>) {

        // Setting the tip on every bind overwrites any text left from a recycled view.
        mTv?.text = itemData.tip
    }

    companion object {
        /**
         * Static Java field, like AccountDataHolder's MAPPER, pointing the adapter at the footer
         * layout.
         */
        @JvmField
        var MAPPER = object : SugarHolder.LayoutProvider {
            override fun getLayoutId(): Int {
                return R.layout.layout_list_foot_nodata_item
            }
        }
    }
}
