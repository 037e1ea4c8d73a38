/*
 * Shows a paged list of review records. It uses the same structure as the charge-history screen:
 * the view model's items list backs an adapter with a row holder and a footer holder. A
 * ListStateBinder links refresh, load-more and the empty and error views to the view model. Each
 * uiState update can redraw the rows and switch load-more on or off.
 */
package com.ralvovio.paperall.ui.checklist

import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.paging.base.BaseVmActivity
import app.paging.base.ListStateBinder
import app.checklist.CheckListViewModel
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R
import com.ralvovio.paperall.ui.base.FootNoDataHolder
import kotlinx.android.synthetic.main.activity_check_list.*

/**
 * 审核记录
 */
@Route(path = "/jump/checklist")
class CheckListActivity : BaseVmActivity<CheckListViewModel>() {
    // Created lazily through Koin, with no qualifier or parameters, and reused by every member.
    private val mViewModel: CheckListViewModel by lazy {
        getViewModel(CheckListViewModel::class, null, null)
    }

    override fun getLayoutId(): Int =
        R.layout.activity_check_list

    // Stays null until initView assigns it, so the observer's safe call does nothing before then.
    private var adapter: SugarAdapter? = null

    override fun initView() {
        setToolbarTitleRes(R.string.check_history)

        val layoutManager = LinearLayoutManager(this)
        rv_list_order.layoutManager = layoutManager
        // Rows come straight from the view model's items list; editing that list changes nothing
        // on screen until notifyDataSetChanged runs.
        val adapterBuilder =
            SugarAdapter.SugarAdapterBuilder<Any>(mViewModel.items)
        adapterBuilder.addHolder(CheckListHolder::class.java, null)
        adapterBuilder.addHolder(FootNoDataHolder::class.java, null)
        adapter = adapterBuilder.build()
        rv_list_order.adapter = adapter
    }

    override fun initData() {
        ListStateBinder().apply {
            setRefreshLayout(refresh_layout)
            setEmptyView(empty_layout)
            setErrorView(error_layout)
            setRecyclerView(rv_list_order)
            // The binder watches loadState with this activity as the lifecycle owner; setup is
            // called only after the views and both listeners are in place.
            bind(this@CheckListActivity,mViewModel.loadState)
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
        mViewModel.uiState.observe(this, Observer {
            // The cast throws if uiState ever emits a value that is not a UiModel.
            val update = it as CheckListViewModel.UiModel

            update.let {
                if (update.isListSuccess == true) {
                    adapter?.notifyDataSetChanged()
                }
                // Both null and true disable load-more; only false enables it.
                refresh_layout.setEnableLoadMore(update.isLastPage == false)
            }
        })
    }
}
