/*
 * Shows a paged order-history list and routes its row actions. initView builds a SugarAdapter over
 * the ViewModel's orderList. initData lets ListStateBinder drive refresh, load-more, empty and
 * error views through the ViewModel, and initObserver turns the ViewModel's LiveData into UI work.
 * Rows call back through the companion payOrder and deleteOrder. The resulting updates show a
 * dialog or toast, reload the list, or open a payment screen.
 */
package app.order.viewmodel

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.arch.livedata.EventLogger
import app.paging.base.BaseFragment
import app.paging.base.ListStateBinder
import app.ui.dialog.LoadingDialog
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import com.ralvovio.paperall.common.showToast
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.OrderHistoryBean
import com.ralvovio.paperall.ui.base.FootNoDataHolder
import com.ralvovio.paperall.ui.orderhistory.OrderHistoryHolder
import com.ralvovio.paperall.ui.pay.PayActivity
import com.ralvovio.paperall.ui.pay.PaySuccessActivity
import com.ralvovio.paperall.view.sugaradapter.SugarHolder
import kotlinx.android.synthetic.main.fragment_order_history.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 订单历史列表。
 *
 * 列表区: 数据源 + 刷新/加载更多状态, 由 [ListStateBinder] 绑定 refresh_layout / empty_layout / error_layout.
 * Loading: Dialog.
 * Action 回调: 取消订单成功刷新 / 继续支付跳转支付页.
 */
class OrderHistoryFragment : BaseFragment<OrderHistoryViewModel>() {

    /**
     * Resolved through Koin on first access and then reused, so the binder, observers and
     * companion helpers all act on one ViewModel.
     */
    val mViewModel: OrderHistoryViewModel            by lazy { getViewModel(OrderHistoryViewModel::class, null, null) }
    private var adapter: SugarAdapter?               = null
    private var loadingDialog: LoadingDialog?        = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_history
    }

    override fun initData() {
        // 刷新/加载更多、空数据页与错误页的状态绑定
        val binder = ListStateBinder()
        binder.setRefreshLayout(refresh_layout)
        binder.setEmptyView(empty_layout)
        binder.setErrorView(error_layout)
        binder.setRecyclerView(rv_list_order)
        binder.bind(this, mViewModel.pageState)
        binder.setOnRefreshListener(object : ListStateBinder.OnRefreshListener {
            override fun onRefresh() {
                mViewModel.refresh()
            }
        })
        binder.setOnLoadMoreListener(object : ListStateBinder.OnLoadMoreListener {
            override fun onLoadMore() {
                mViewModel.loadMore()
            }
        })
        binder.setup()
    }

    override fun initView() {
        val layoutManager = LinearLayoutManager(activity)
        rv_list_order.layoutManager = layoutManager
        // The adapter is built on the ViewModel's orderList, so list changes appear only after
        // notifyDataSetChanged in initObserver; FootNoDataHolder has a null consumer, so only
        // OrderHistoryHolder rows get a delegate.
        adapter = SugarAdapter.SugarAdapterBuilder(mViewModel.orderList)
            .addHolder(OrderHistoryHolder::class.java, DelegateBinder())
            .addHolder(FootNoDataHolder::class.java, null)
            .build()
        rv_list_order.adapter = adapter

        // 进入订单历史列表页
        EventLogger.logEvent("order_list_page_show")
    }

    // 页面状态订阅
    override fun initObserver() {
        // 列表区: 数据源 + 刷新/加载更多状态
        mViewModel.uiState.observe(this, Observer { uiModel ->
            // 列表数据变化时通知刷新
            if (uiModel.isListSuccess == true)
                // Runs only when isListSuccess is exactly true; false or null leave the adapter
                // untouched, and the safe call skips it if initView has not set it yet.
                adapter?.notifyDataSetChanged()
            // Load-more stays on only when isLastPage is false; true and null both turn it off.
            refresh_layout.setEnableLoadMore(uiModel.isLastPage == false)
        })
        // Loading: Dialog
        mViewModel.loadingState.observe(this, Observer { loadingModel ->
            if (loadingModel.showLoading) {
                showLoadingDialog(loadingModel.loadingMsg)
            } else {
                hideLoadingDialog()
                // Once the dialog is hidden, a non-empty message is shown as a toast, so an empty
                // message just closes the dialog.
                if (!TextUtils.isEmpty(loadingModel.loadingMsg))
                    showToast(loadingModel.loadingMsg)
            }
        })
        // 取消订单成功刷新
        mViewModel.cancelSuccess.observe(this, Observer {
            mViewModel.refresh()
        })
        // 已支付 → 跳转 PaySuccessActivity 并刷新, 否则 → 跳转 PayActivity
        mViewModel.submitResult.observe(this, Observer { submitBean ->
            val from = submitBean.goodsInfo?.source
            // A goodsInfo type of 0 maps to 1, and anything else maps to 2. For example, 3L gives
            // 2, and a missing goodsInfo also gives 2 because null == 0L is false.
            val type = if (submitBean.goodsInfo?.type == 0L) 1 else 2
            // Only pay == true counts as paid; false or null take the PayActivity branch.
            if (submitBean.pay == true) {
                PaySuccessActivity.launcher.start(submitBean, type, false)
                mViewModel.refresh()
            } else
                PayActivity.launcher.startFromFragment(this@OrderHistoryFragment, submitBean, type)
        })
    }

    private fun showLoadingDialog(text: String) {
        if (loadingDialog == null)
            // context!! throws if the fragment is not attached when loading starts.
            loadingDialog = LoadingDialog(context!!)
        // Dismissing first closes a dialog that is already showing before it is reused with the
        // new text.
        loadingDialog?.dismiss()
        loadingDialog?.showMessage(text)
    }

    private fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 请求码 1000 返回 RESULT_OK 时刷新列表
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK)
            mViewModel.refresh()
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

    // This binder is registered for OrderHistoryHolder alone. Each
    // bound holder gets a new delegate holding this fragment.
    private inner class DelegateBinder : SugarHolder.HolderConsumer<OrderHistoryHolder> {
        override fun accept(holder: OrderHistoryHolder) {
            holder.setDelegate(OrderHistoryHolderImpl(this@OrderHistoryFragment))
        }
    }

    companion object {

        @JvmStatic
        fun payOrder(fragment: OrderHistoryFragment, item: OrderHistoryBean) {
            // Opens no screen itself; it only passes the row to the ViewModel's loadDetail.
            fragment.mViewModel.loadDetail(item)
        }

        @JvmStatic
        fun deleteOrder(fragment: OrderHistoryFragment, item: OrderHistoryBean) {
            // Calls the ViewModel's cancelOrder; the cancelSuccess observer above reloads the list
            // when that LiveData emits.
            fragment.mViewModel.cancelOrder(item)
        }

    }

}
