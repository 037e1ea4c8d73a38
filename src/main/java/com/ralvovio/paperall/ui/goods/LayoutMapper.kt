/*
 * Supplies the goods row layout for GoodsListHolder through its MAPPER field.
 */
package com.ralvovio.paperall.ui.goods

import com.ralvovio.paperall.R
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

object LayoutMapper :SugarHolder.LayoutProvider {
    override fun getLayoutId(): Int {
        return R.layout.item_goods_list
    }

}
