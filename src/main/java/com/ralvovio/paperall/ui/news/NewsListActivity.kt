/*
 * Shows a paged news list backed by NewsListViewModel. initView attaches a SugarAdapter over the
 * view model's items to the RecyclerView. initData hands the refresh, empty, error and list views
 * to a ListStateBinder driven by the view model's loadState. Pull-to-refresh calls refresh and
 * load-more calls loadNextPage. initViews watches uiModel: a successful list result redraws the
 * whole adapter, and load-more is turned off once the last page is reported.
 */
package com.ralvovio.paperall.ui.news

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.paging.base.BaseVmActivity
import app.paging.base.ListStateBinder
import app.news.list.NewsListViewModel
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R
import com.ralvovio.paperall.ui.base.FootNoDataHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Route(path = "/jump/newslist")
class NewsListActivity : BaseVmActivity<NewsListViewModel>() {

    private val mViewModel: NewsListViewModel by viewModel()

    private var adapter: SugarAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_news_list;

    override fun initData() {
        ListStateBinder().apply {
            setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.refresh_layout))
            setEmptyView(findViewById(R.id.empty_layout))
            setErrorView(findViewById(R.id.error_layout))
            setRecyclerView(findViewById(R.id.rv_list))
            // The activity is passed as the lifecycle owner, so loadState updates follow this
            // screen's lifecycle.
            bind(this@NewsListActivity, mViewModel.loadState)
            setOnRefreshListener { mViewModel.refresh() }
            setOnLoadMoreListener { mViewModel.loadNextPage() }
            setup()
        }
    }

    override fun initViews() {
        mViewModel.uiModel.observe(this, Observer {
            // isListSuccess is nullable, and comparing with true treats null as not successful, so
            // no redraw happens.
            if (it.isListSuccess == true) {
                adapter?.notifyDataSetChanged()
            }
            // Comparing with false means a null isLastPage also turns load-more off.
            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            // true while the last page has not been reached yet
            refreshLayout.setEnableLoadMore(it.isLastPage == false)
        })
    }

    override fun initView() {
        setToolbarTitleRes(R.string.user_news_list)
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list)
                .layoutManager = linearLayoutManager

        // The adapter reads mViewModel.items, so new pages reach the screen only through that list
        // plus the notifyDataSetChanged in initViews.
        adapter = SugarAdapter.SugarAdapterBuilder(mViewModel.items)
                .apply {
                    // Both row types the list can show are registered here, news rows and the
                    // no-data footer.
                    addHolder(NewListHolder::class.java, null)
                    addHolder(FootNoDataHolder::class.java, null)
                }
                .build()

        findViewById<RecyclerView>(R.id.rv_list)
                .adapter= adapter;
    }
}
