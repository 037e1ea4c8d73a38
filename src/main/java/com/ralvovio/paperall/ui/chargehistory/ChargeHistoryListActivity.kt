/*
 * Shows a paged list of charge-history records. The view model's items list backs a SugarAdapter
 * that has one row holder and one footer holder. A ListStateBinder sends refresh and load-more
 * gestures to the view model and is bound to its loadState. Each uiState update can redraw the
 * list and switch load-more on or off.
 */
package com.ralvovio.paperall.ui.chargehistory

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.paging.base.BaseVmActivity
import app.paging.base.ListStateBinder
import app.charge.history.ChargeHistoryViewModel
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R
import com.ralvovio.paperall.ui.base.FootNoDataHolder
import kotlinx.android.synthetic.main.activity_charge_history_list.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 充值记录
 */
@Route(path = "/jump/rechargehistory")
class ChargeHistoryListActivity : BaseVmActivity<ChargeHistoryViewModel>() {
    /**
     * Resolved through Koin on first access and cached by lazy, so every member here works with
     * the same view model.
     */
    private val mViewModel: ChargeHistoryViewModel by lazy {
        getViewModel(ChargeHistoryViewModel::class, null, null)
    }

    override fun getLayoutId(): Int =
        R.layout.activity_charge_history_list

    override fun initView() {
        setToolbarTitleRes(R.string.recharge_history)

        val layoutManager = LinearLayoutManager(this)
        rv_list_order.layoutManager = layoutManager
        // The adapter is built over the view model's items list, so changes to that list reach the
        // screen only after notifyDataSetChanged in initViews.
        val adapterBuilder =
            SugarAdapter.SugarAdapterBuilder<Any>(mViewModel.items)
        // items is typed Any because it can hold entries for both registered holders.
        adapterBuilder.addHolder(ChargeListHistoryHolder::class.java, null)
        adapterBuilder.addHolder(FootNoDataHolder::class.java, null)
        adapter = adapterBuilder.build()
        rv_list_order.adapter = adapter
    }

    /**
     * Stays null until initView builds it; the safe call in the observer then skips redraws.
     */
    private var adapter: SugarAdapter? = null

    override fun initData() {
        // bind uses this activity as the lifecycle owner for loadState; setup runs last, after the
        // views and both listeners are set.
        ListStateBinder().apply {
            setRefreshLayout(refresh_layout)
            setEmptyView(empty_layout)
            setErrorView(error_layout)
            setRecyclerView(rv_list_order)
            bind(this@ChargeHistoryListActivity,mViewModel.loadState)
            setOnRefreshListener(object : ListStateBinder.OnRefreshListener{
                override fun onRefresh() {
                    mViewModel.refresh()
                }
            })
            setOnLoadMoreListener(object : ListStateBinder.OnLoadMoreListener{
                override fun onLoadMore() {
                    mViewModel.loadMore()
                }
            })
            setup()
        }
    }

    override fun initViews() {
        mViewModel.uiState.observe(this, Observer { update ->
            update.let {
                // isListSuccess is nullable, so only an explicit true causes a redraw.
                if (update.isListSuccess == true) {
                    adapter?.notifyDataSetChanged()
                }
                // Load-more is enabled only for an explicit false; a true or null isLastPage
                // disables it.
                refresh_layout.setEnableLoadMore(update.isLastPage == false)
            }
        })
    }

}
