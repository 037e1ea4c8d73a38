/*
 * Shows a three-column grid of recharge options, with the user's avatar, name and count in a
 * header above it. ChargeViewModel supplies the list, refresh state, UI updates and submit
 * results, and PersonViewModel supplies the header data. Tapping an item sends its beans string to
 * submitCharge, and each SubmitPaperBean that comes back opens PayActivity. Pull-to-refresh
 * reloads both view models. Each resume after the first reloads only the person info. The adapter
 * wraps mViewModel.chargeList directly, so it is redrawn only when a uiState arrives with
 * isListSuccess true.
 */
package com.ralvovio.paperall.ui.charge

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.account.PersonViewModel
import app.paging.base.BaseVmActivity
import app.paging.base.ListStateBinder
import app.paging.charge.ChargeViewModel
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.PersonInfo
import com.ralvovio.paperall.model.SubmitPaperBean
import com.ralvovio.paperall.ui.pay.PayActivity
import com.ralvovio.paperall.view.MyDraweeView
import com.facebook.drawee.generic.RoundingParams
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ralvovio.paperall.common.setVisible
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 充值列表
 */
@Route(path = "/jump/recharge")
class ChargeListActivity : BaseVmActivity<ChargeViewModel>() {

    /**
     * Resolved lazily through Koin on first access. It owns the charge list the adapter reads, the
     * refresh state, uiState and submitResult.
     */
    private val mViewModel: ChargeViewModel by viewModel()
    /**
     * Supplies personInfo for the header. It is reloaded on pull-to-refresh and on every resume
     * after the first.
     */
    private val mAccountViewModel: PersonViewModel by viewModel()

    /**
     * Stays null until initView builds it, which is why the uiState observer reaches it through a
     * safe call.
     */
    private var adapter: SugarAdapter? = null
    /**
     * False until the first onResume, then true for the rest of this activity's life.
     */
    private var hasResumedOnce: Boolean = false

    override fun initView() {
        setToolbarTitleRes(R.string.title_recharge)
        // The right-hand toolbar text acts as a link to the recharge history screen.
        findViewById<TextView>(R.id.toolbar_title_right).setText(R.string.recharge_history)
        findViewById<TextView>(R.id.toolbar_title_right).setOnClickListener(RechargeHistoryClickListener)

        // The same 1 px line in color_EDEDED is used for both divider decorations below; it is given
        // a size, as the decorations take their space from the drawable's own size.
        val divider = GradientDrawable().apply {
            setColor(ContextCompat.getColor(this@ChargeListActivity, R.color.color_EDEDED))
            setSize(1, 1)
        }

        // Three items per row, so six options fill two rows.
        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_list_order).layoutManager = gridLayoutManager

        // In a grid, the VERTICAL decoration draws the line under each item, separating rows.
        val verticalDividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        verticalDividerItemDecoration.setDrawable(divider)
        findViewById<RecyclerView>(R.id.rv_list_order).addItemDecoration(verticalDividerItemDecoration)

        // The HORIZONTAL decoration draws the line to the right of each item, separating columns.
        val horizontalDividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL)
        horizontalDividerItemDecoration.setDrawable(divider)
        findViewById<RecyclerView>(R.id.rv_list_order).addItemDecoration(horizontalDividerItemDecoration)

        // The adapter reads mViewModel.chargeList itself, so changes to that list appear only
        // after a notify call.
        adapter = SugarAdapter.SugarAdapterBuilder(mViewModel.chargeList)
            .addHolder(ChargeListHolder::class.java) {
                // Each holder gets a delegate that forwards the tapped item's beans string, which
                // may be null, straight to submitCharge.
                val chargeListHolderImpl = object : ChargeListHolder.Delegate {
                    override fun onItemClick(beans: String?) {
                        mViewModel.submitCharge(beans)
                    }
                }
                it.setDelegate(chargeListHolderImpl)
            }
            .build()

        findViewById<RecyclerView>(R.id.rv_list_order).setAdapter(adapter)
    }

    /**
     * A stateless singleton, so one instance serves every click.
     */
    internal object RechargeHistoryClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/jump/rechargehistory").navigation()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_list
    }

    override fun initData() {
        // Links the refresh layout, empty view, error view and list to mViewModel.refreshState, so
        // the binder can switch between them.
        val listStateBinder = ListStateBinder()
        listStateBinder.setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        listStateBinder.setEmptyView(findViewById(R.id.empty_layout))
        listStateBinder.setErrorView(findViewById(R.id.error_layout))
        listStateBinder.setRecyclerView(findViewById(R.id.rv_list_order))
        listStateBinder.bind(this, mViewModel.refreshState)
        // A refresh reloads the header and the list together. The spinner is stopped in the
        // personInfo observer, not here.
        listStateBinder.setOnRefreshListener { mAccountViewModel.loadPerson(); mViewModel.refresh() }
        listStateBinder.setup()
    }

    override fun initViews() {
        // Every UI update reveals the list container and turns off load-more. The adapter is
        // notified only when isListSuccess is exactly true; null and false both skip it.
        mViewModel.uiState.observe(this, Observer<ChargeViewModel.UiModel> {
            findViewById<LinearLayout>(R.id.ll_list).setVisible(true)
            if (it.isListSuccess == true) {
                adapter?.notifyDataSetChanged()
            }
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        })

        mAccountViewModel.personInfo.observe(this, Observer<PersonInfo> {
            // The refresh spinner stops as soon as person info arrives, even if the list is still
            // loading.
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            findViewById<RelativeLayout>(R.id.rl_charge_top).setVisible(true)
            val userInfo = it.userInfo
            if (userInfo != null) {
                val roundingParams = RoundingParams()
                // The avatar is drawn as a circle only when its URL is non-empty. With a null or
                // empty avatar, rounding is off.
                roundingParams.setRoundAsCircle(!TextUtils.isEmpty(userInfo.avatar))
                findViewById<MyDraweeView>(R.id.sdv_avatar).getHierarchy().setRoundingParams(roundingParams)

                findViewById<MyDraweeView>(R.id.sdv_avatar).setImageURI(userInfo.avatar)

                // Falls back to the phone number when the name is null or empty. For example, name
                // "" shows phoneNum.
                findViewById<TextView>(R.id.tv_user_name).text = if (userInfo.name == null || userInfo.name!!.isEmpty()) userInfo.phoneNum else userInfo.name
            }

            val userAccountInfo = it.userAccountInfo
            if (userAccountInfo != null) {
                // The count is shown in its plain toString form, with no formatting.
                findViewById<TextView>(R.id.tv_bean_count).text = userAccountInfo.count.toString()
            }
        })
        mViewModel.submitResult.observe(this, Observer<SubmitPaperBean> {
            // Each submit result opens the payment screen, with this activity as the context.
            PayActivity.start(this, it, 3)
        })
    }

    override fun onResume() {
        super.onResume()
        // the first resume comes right after creation, so only later ones reload
        if (hasResumedOnce) {
            mAccountViewModel.loadPerson()
        } else {
            hasResumedOnce = true
        }
    }
}
