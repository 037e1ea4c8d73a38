/*
 * Shows the home screen as a paged, refreshable RecyclerView whose rows come from the view model's
 * items, and picks a holder for each MainListBean row from its type string. initView builds the
 * adapter and registers the dispatcher. initData ties the refresh, empty and error views to the
 * view model's load state and asks for update info. initObserver redraws the list, toggles
 * load-more, refreshes after login or logout and shows update dialogs. The adapter field stays
 * null until initView runs, and each later use of it is skipped while it is null.
 */
package app.main

import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.paging.base.BaseFragment
import app.paging.base.ListStateBinder
import app.arch.livedata.EventLogger
import app.service.ServiceLocator
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.getString as getStringRes
import com.ralvovio.paperall.common.showUpdateDialog as showUpdate
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.model.UpdateInfoBean
import com.ralvovio.paperall.service.login.ILoginService
import com.ralvovio.paperall.ui.base.FootNoDataHolder
import com.ralvovio.paperall.ui.home.holder.MainAdRvHolder
import com.ralvovio.paperall.ui.home.holder.MainCheckHolder
import com.ralvovio.paperall.ui.home.holder.MainEmptyHolder
import com.ralvovio.paperall.ui.home.holder.MainGapHolder
import com.ralvovio.paperall.ui.home.holder.MainOperationHolder
import com.ralvovio.paperall.ui.home.holder.MainOrderHolder
import com.ralvovio.paperall.ui.home.holder.MainOtherCheckRvHolder
import com.ralvovio.paperall.ui.home.holder.MainTitleHolder
import com.ralvovio.paperall.ui.home.holder.MainTopItemHolder
import com.ralvovio.paperall.ui.home.holder.MainTopRvHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class HomeFragment : BaseFragment<MainViewModel>() {

    /**
     * Resolved through Koin on first access, then shared by initView, initData and initObserver,
     * so all three act on one view model instance.
     */
    private val viewModel by lazy {
        getViewModel(MainViewModel::class, null, null)
    }

    /**
     * Null before initView; every use goes through ?. so an early call does nothing rather than
     * throw.
     */
    var adapter: SugarAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initView() {
        requireView().findViewById<TextView>(R.id.toolbar_title).text = getStringRes(R.string.home_title)

        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_list_home).layoutManager = layoutManager

        // Every class HomeItemDispatcher can return is registered here. FootNoDataHolder and
        // MainOperationHolder are registered but are never returned by the dispatcher.
        adapter = SugarAdapter.SugarAdapterBuilder(viewModel.items)
                .addHolder(MainTopItemHolder::class.java, null)
                .addHolder(MainCheckHolder::class.java, null)
                .addHolder(MainOperationHolder::class.java, null)
                .addHolder(MainOtherCheckRvHolder::class.java, null)
                .addHolder(MainAdRvHolder::class.java, null)
                .addHolder(MainTitleHolder::class.java, null)
                .addHolder(MainOrderHolder::class.java, null)
                .addHolder(FootNoDataHolder::class.java, null)
                .addHolder(MainEmptyHolder::class.java, null)
                .addHolder(MainGapHolder::class.java, null)
                .addHolder(MainTopRvHolder::class.java, null)
                .build()
        adapter?.run {
            // register the dispatcher for MainListBean, replacing any existing one
            val dispatcher = HomeItemDispatcher()
            // The check only logs; the assignment below runs whether or not a dispatcher was
            // already present.
            if (dispatcherMap.containsKey(MainListBean::class.java)) {
                Log.d("SugarAdapter",
                        "addDispatcher repeated, SugarAdapter already has a dispatcher of " +
                                MainListBean::class.java.canonicalName +
                                ", new dispatcher will cover the old one.")
            }
            dispatcherMap[MainListBean::class.java] = dispatcher
        }


        requireView().findViewById<RecyclerView>(R.id.rv_list_home).adapter = adapter

        EventLogger.logEvent("main_page_show")
    }


    override fun initData() {
        ListStateBinder().apply {
            setRefreshLayout(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout))
            setEmptyView(requireView().findViewById(R.id.empty_layout))
            setErrorView(requireView().findViewById(R.id.error_layout))
            setRecyclerView(requireView().findViewById(R.id.rv_list_home))
            // Binds the views to loadState with this fragment as the lifecycle owner. setup() runs
            // last, after all views and both listeners are set.
            bind(this@HomeFragment, viewModel.loadState)
            setOnRefreshListener { viewModel.refresh() }
            setOnLoadMoreListener { viewModel.loadNextPage() }
            setup()
        }
        viewModel.loadUpdateInfo()
    }

    override fun initObserver() {


        viewModel.uiState.observe(this) { uiModel ->

            if (uiModel.isListSuccess == true) {
                // Redraws only when isListSuccess is exactly true; false or null leaves the rows
                // as they are.
                adapter?.notifyDataSetChanged()
            }

            val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)

            // Load-more is enabled only when isLastPage is false, so both true and null disable
            // it.
            refreshLayout.setEnableLoadMore(
                uiModel.isLastPage == false

            )

        }

        // If no login service is available, neither login nor logout triggers a refresh.
        val loginService: ILoginService? = ServiceLocator.getLoginService()
        loginService?.let {
            // Refreshes only when the emitted value and its enabled flag are both present and
            // true.
            it.observeLoginResult()?.observe(this) { value ->
                if (value?.enabled == true) {
                    viewModel.refresh()
                }
            }
        }
        loginService?.let {
            it.observeLogout()?.observe(this) {
                // Every logout, whatever its content, reloads the list.
                viewModel.refresh()
            }
        }


        // Each emission shows a dialog, so repeated values show repeated dialogs.
        viewModel.updateInfo.observe(this) {
            showUpdateDialog(it)
        }
    }

    fun showUpdateDialog(updateInfoBean: UpdateInfoBean) {
        // Does nothing while the fragment has no activity.
        activity?.let { showUpdate(it, updateInfoBean) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class HomeItemDispatcher : SugarAdapter.TypeDispatcher<MainListBean>() {
        override fun getItemClass(data: MainListBean): Class<out Any>? {
            // A null or unknown type falls through to MainEmptyHolder; for example, "mainItem"
            // maps to MainOrderHolder and "banner" maps to MainEmptyHolder.
            return when (data.type) {
                "mainTopItem" -> MainTopItemHolder::class.java
                "selfCheck" -> MainCheckHolder::class.java
                "mainAd" -> MainAdRvHolder::class.java
                "othersCheck" -> MainOtherCheckRvHolder::class.java
                "mainTitle" -> MainTitleHolder::class.java
                "mainItem" -> MainOrderHolder::class.java
                "gap" -> MainGapHolder::class.java
                "top" -> MainTopRvHolder::class.java
                else -> MainEmptyHolder::class.java
            }
        }
    }
}
