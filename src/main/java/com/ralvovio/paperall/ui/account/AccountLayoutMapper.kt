/*
 * Supplies the layout resource that each AccountDataHolder row is inflated from.
 */
package com.ralvovio.paperall.ui.account

import com.ralvovio.paperall.R
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

object AccountLayoutMapper : SugarHolder.LayoutProvider {
    override fun getLayoutId(): Int {
        return R.layout.layout_main_account_item
    }
}
