/*
 * Shows a paged list of goods for the source and type passed in the launching intent. A
 * ListStateBinder ties the refresh layout, the empty and error views and the recycler view to the
 * view model's pageState. It also turns pull-to-refresh and load-more into view model calls that
 * carry the same type and source. The adapter is built over the view model's dataList with a goods
 * row holder and a no-data footer, and the listState observer redraws it and switches load-more on
 * or off.
 */
package com.ralvovio.paperall.ui.goods

import app.paging.base.ListStateBinder
import app.paging.base.BaseVmActivity
import app.goods.list.GoodsClickHandler
import app.shared.main.ui.goods.GoodsListViewModel
import app.arch.livedata.EventLogger
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R
import com.ralvovio.paperall.ui.base.FootNoDataHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Route(path = "/jump/goodslist")
class GoodsListActivity : BaseVmActivity<GoodsListViewModel>() {
    /**
     * Koin view model for this activity, created on first use with no qualifier and no parameters.
     */
    private val mViewModel: GoodsListViewModel by lazy(ViewModelInitializer(this, null, null))
    private var adapter: SugarAdapter? = null
    internal var source: String = ""
    internal var goodsType: String = ""
    override fun getLayoutId(): Int = R.layout.activity_goods_list

    override fun initData() {
        // A missing source becomes empty and a missing type becomes "0"; both are sent unchanged
        // with every refresh and load-more.
        source = intent.getStringExtra("source") ?: ""
        goodsType = intent.getStringExtra("type") ?: "0"

        val listStateBinder = ListStateBinder()
        listStateBinder.setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        listStateBinder.setEmptyView(findViewById<View>(R.id.empty_layout) as LinearLayout)
        listStateBinder.setErrorView(findViewById<View>(R.id.error_layout) as LinearLayout)
        listStateBinder.setRecyclerView(findViewById(R.id.rv_list))
        listStateBinder.bind(this, mViewModel.pageState)
        listStateBinder.setOnRefreshListener(object : ListStateBinder.OnRefreshListener{
            override fun onRefresh() {
                mViewModel.refresh(goodsType, source)
            }
        })
        listStateBinder.setOnLoadMoreListener(object : ListStateBinder.OnLoadMoreListener{
            override fun onLoadMore() {
                mViewModel.loadMore(goodsType, source)
            }
        })
        // Called only after the views and both listeners are set on the binder.
        listStateBinder.setup()
    }

    override fun initView() {
        setToolbarTitleRes(R.string.preferential_services)
        val params = mutableMapOf<String, String>()
        // Logged with an empty parameter map each time the view is built.
        EventLogger.logEvent("goods_list_show", params)
        val lm = LinearLayoutManager(this)
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = lm
        SugarAdapter.SugarAdapterBuilder<Any>(mViewModel.dataList).let { builder ->
            builder.addHolder(GoodsListHolder::class.java) { holder ->
                holder.setOnItemClickListener(GoodsClickHandler(this))
            }
            builder.addHolder(FootNoDataHolder::class.java, null)
            adapter = builder.build()
            findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        }
    }

    override fun initViews() {
        mViewModel.listState.observe(this, Observer { obj -> (obj as GoodsListViewModel.ListState).let { st ->
            st.dataChanged?.takeIf { it }?.let {
                adapter?.notifyDataSetChanged()
            }
            // Load more stays on only while hasMore is explicitly true.
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(st.hasMore==true)
        }})
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("GoodsListActivity", "onActivityResult,requestCode:$requestCode")
        super.onActivityResult(requestCode, resultCode, data)
    }
}
