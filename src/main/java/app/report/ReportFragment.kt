/*
 * Shows a pull-to-refresh, pageable report list whose rows come from ReportViewModel.items.
 * initView builds the adapter over that shared list. initObserver redraws the list and toggles
 * load-more from uiState, and it drives a loading dialog or a toast from loadingState. initData
 * hands the refresh layout, empty, error and list views to a ListStateBinder, forwarding refresh
 * and load-more to the view model. Each onResume starts a refresh, because the binder's own
 * autoRefresh is switched off.
 */
package app.report

import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.arch.livedata.EventLogger
import com.ralvovio.paperall.common.showToast
import app.service.ServiceLocator
import app.model.draft.LoginEvent
import app.paging.base.BaseFragment
import app.paging.base.ListStateBinder
import app.ui.dialog.LoadingDialog
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.getString
import com.ralvovio.paperall.ui.base.FootNoDataHolder
import com.ralvovio.paperall.ui.home.HomeActivity
import com.ralvovio.paperall.ui.report.ReportListHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReportFragment : BaseFragment<ReportViewModel>() {
    private var loadingDialog: LoadingDialog? = null
    private var adapter: SugarAdapter? = null


    override fun getLayoutId(): Int = R.layout.fragment_report

    private val mViewModel: ReportViewModel by viewModel()




    override fun initView() {
        val toolbarTitle = requireView().findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.bomwtech_paperall_reportlist_title)

        val layoutManager = LinearLayoutManager(context)
        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = layoutManager

        val items = mViewModel.items
        // The adapter wraps the view model's items list itself, so rows change only when
        // notifyDataSetChanged runs in the uiState observer.
        val builder: SugarAdapter.SugarAdapterBuilder<Any?> = SugarAdapter.SugarAdapterBuilder(items)
        // Each created ReportListHolder gets a new ReportListEmptyCallback as its delegate.
        builder.addHolder(ReportListHolder::class.java) { holder: ReportListHolder ->
            holder.setDelegate(
                ReportListEmptyCallback()
            )
        }
        builder.addHolder(FootNoDataHolder::class.java, null)
       adapter = builder.build()

        rvList.adapter = adapter
        EventLogger.logEvent("report_page_list_show")




    }

    override fun initObserver() {
        // Every logout triggers showError, whatever the event holds.
        ServiceLocator.getLoginService().observeLogout().observe(this, Observer<LoginEvent> {
            mViewModel.showError()
        })
        mViewModel.uiState.observe(this, Observer<ReportViewModel.UiModel> { uiModel ->
            if (uiModel.isListSuccess == true) {
                adapter?.notifyDataSetChanged()
            }
            val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            // Load-more is enabled only when isLastPage is exactly false, so a null value disables
            // it as well.
            refreshLayout.setEnableLoadMore(uiModel.isLastPage == false)


        })
        mViewModel.loadingState.observe(this, Observer<ReportViewModel.LoadingModel> { loadingModel: ReportViewModel.LoadingModel ->
            if (loadingModel.showLoading) {
                // A null loadingMsg shows the dialog with an empty string.
                val msg = loadingModel.loadingMsg ?: ""
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(requireContext())
                }
                // One dialog instance is reused across events; it is dismissed first and then
                // showMessage is called with the new text.
                loadingDialog!!.dismiss()
                loadingDialog!!.showMessage(msg)
            } else {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
                // When loading ends, a non-empty loadingMsg is shown as a toast instead of in the
                // dialog.
                if (!TextUtils.isEmpty(loadingModel.loadingMsg)) {
                    showToast(loadingModel.loadingMsg)
                }
            }
        })

    }

    override fun initData() {
        val stateBinder = ListStateBinder()
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        stateBinder.setRefreshLayout(refreshLayout)

        val emptyView = requireView().findViewById<LinearLayout>(R.id.empty_layout)
        stateBinder.setEmptyView(emptyView)

        val errorLayout = requireView().findViewById<LinearLayout>(R.id.error_layout)
        stateBinder.setErrorView(errorLayout)

        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        stateBinder.setRecyclerView(rvList)
        // With the binder's autoRefresh off, loading starts from the autoRefresh call in onResume.
        stateBinder.autoRefresh = false
        stateBinder.bind(this, mViewModel.loadState)
        stateBinder.setOnRefreshListener(object : ListStateBinder.OnRefreshListener {
            override fun onRefresh() {
                mViewModel.refresh()
            }
        })
        stateBinder.setOnLoadMoreListener(object : ListStateBinder.OnLoadMoreListener {
            override fun onLoadMore() {
                mViewModel.loadMore()
            }
        })
        // setup runs last, after every view, the loadState source and both listeners have been
        // given to the binder.
        stateBinder.setup()
        // Consumes clicks on the error view without doing anything
        errorLayout.setOnClickListener {
        }
        val goFirstTabTv = requireView().findViewById<TextView>(R.id.tv_goto_first_tab)
        // The cast requires the host activity to be HomeActivity; any other host throws
        // ClassCastException on click.
        goFirstTabTv.setOnClickListener {
            (activity as HomeActivity).selectHomeTab()
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list reloads each time the fragment comes back into view.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }




}
