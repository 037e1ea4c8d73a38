/*
 * Shows a refreshable, paged list of ModifyBean items from PageViewModel and lets the user send an
 * email for one item through an input dialog. initData wires a ListStateBinder to the refresh,
 * empty and error layouts and the RecyclerView, and forwards pull-to-refresh and load-more to the
 * view model. initView builds a SugarAdapter over the view model's item list, with a
 * ModifyListHolder delegate that opens the dialog. initViews observes two models: the list model
 * redraws the list and toggles load-more, and the dialog model drives the loading dialog, toasts
 * and closing the input dialog.
 */
package com.ralvovio.paperall.ui.modifylist

import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.paging.base.BaseVmActivity
import app.paging.base.ListStateBinder
import app.modifylist.PageViewModel
import app.modifylist.ReportEmailCallback
import app.ui.dialog.InputDialog
import app.ui.dialog.LoadingDialog
import com.ralvovio.paperall.common.showToast
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.ModifyBean
import com.ralvovio.paperall.ui.base.FootNoDataHolder
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import com.ralvovio.paperall.view.sugaradapter.SugarHolder
import kotlinx.android.synthetic.main.activity_reduce_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/reducelist")
class ModifyListActivity : BaseVmActivity<PageViewModel>() {

    /**
     * Resolved lazily through Koin; the binder, the adapter and both observers all use this one
     * instance.
     */
    val mViewModel: PageViewModel by viewModel()
    private var loadingDialog: LoadingDialog? = null
    private var adapter: SugarAdapter? = null
    /**
     * Holds the most recently opened input dialog so a successful send can dismiss it; each tap
     * replaces it.
     */
    private var optionDialog: InputDialog? = null
    override fun getLayoutId(): Int = R.layout.activity_reduce_list
    override fun initData() {
        val listStateBinder = ListStateBinder()
        listStateBinder.setRefreshLayout(refresh_layout)
        listStateBinder.setEmptyView(empty_layout)
        listStateBinder.setErrorView(error_layout)
        listStateBinder.setRecyclerView(rv_list_order)

        // Ties the binder's views to the view model's load state, so empty, error and refresh
        // states follow the data.
        listStateBinder.bind(this, mViewModel.getLoadState())
        listStateBinder.setOnRefreshListener(object : ListStateBinder.OnRefreshListener {
            override fun onRefresh() {
                mViewModel.refresh()
            }

        })
        listStateBinder.setOnLoadMoreListener(object : ListStateBinder.OnLoadMoreListener {
            override fun onLoadMore() {
                mViewModel.loadMore()
            }

        })
        listStateBinder.setup()
    }

    override fun initView() {
        setToolbarTitleRes(R.string.rectification)
        val linearLayoutManager = LinearLayoutManager(this)
        rv_list_order.run {
            layoutManager = linearLayoutManager
        }

        // The adapter reads the view model's item list directly, which is why observers only call
        // notifyDataSetChanged instead of passing new data.
        adapter = SugarAdapter.SugarAdapterBuilder(mViewModel.getItems())
                .addHolder(ModifyListHolder::class.java, SugarHolder.HolderConsumer<ModifyListHolder> {
                    it.setDelegate(object : ModifyListHolder.Delegate {
                        override fun sendEmail(bean: ModifyBean?) {
                            // A new dialog is built per tap with a ReportEmailCallback for that
                            // bean; the bean can be null if the holder had no data bound.
                            optionDialog = InputDialog(this@ModifyListActivity, ReportEmailCallback(this@ModifyListActivity, bean))
                            optionDialog?.show()
                        }
                    })
                })
                .addHolder(FootNoDataHolder::class.java, null)
                .build()
        rv_list_order.adapter = adapter

        loadingDialog = LoadingDialog(this)
    }

    override fun initViews() {
        mViewModel.getUiModel().observe(this, Observer {
            // isListSuccess is nullable, so null counts as not successful and the list is not
            // redrawn.
            if (it.isListSuccess == true) {
                adapter?.notifyDataSetChanged()
            }
            // Load-more stays on only when isLastPage is exactly false; true or null both turn it
            // off.
            refresh_layout.setEnableLoadMore(it.isLastPage == false)
        })

        mViewModel.getDialogModel().observe(this, Observer {
            // Any value other than true, including null, dismisses the loading dialog.
            if (it.isShowLoading == true) {
                loadingDialog?.showMessage(getString(R.string.loading_txt_send))
            } else {
                loadingDialog?.dismiss()
            }
            // Toasts only for a non-empty message; the elvis fallback just satisfies the non-null
            // parameter.
            if (!TextUtils.isEmpty(it.toastMsg))
                showToast(it.toastMsg ?: "")
            // Success closes the current input dialog but leaves it referenced until the next tap
            // replaces it.
            if (it.isSuccess == true) {
                this.optionDialog?.dismiss()
            }
        })
    }
}
