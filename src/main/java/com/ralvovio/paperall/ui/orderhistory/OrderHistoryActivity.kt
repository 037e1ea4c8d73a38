/*
 * Hosts the order history screen. initView sets the toolbar title and places an
 * OrderHistoryFragment into the container, and that fragment does the list work. initData and
 * onActivityResult add nothing beyond the base class.
 */
package com.ralvovio.paperall.ui.orderhistory

import android.content.Intent
import app.paging.base.BaseActivity
import app.order.viewmodel.OrderHistoryFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R

@Route(path = "/jump/orderlist")
class OrderHistoryActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_order_history
    }

    override fun initData() {

    }

    override fun initView() {
        setToolbarTitleRes(R.string.user_record_order)
        supportFragmentManager.beginTransaction().apply {
            // replace removes any fragment already in the container, so running this again does
            // not stack copies.
            replace(R.id.activity_order_history_container,OrderHistoryFragment())
        }.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }
}
