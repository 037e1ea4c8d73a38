/*
 * Shows the user's profile, account counts and a list of data rows, and reloads them through the
 * view model on first load, resume, unhide, pull-to-refresh and login or logout. Every reload goes
 * through viewModel.loadPerson(). Results come back on the personInfo and loadState live data,
 * which initObserver turns into view updates, also stopping the refresh spinner. Taps on the
 * recharge row, avatar and name go to shared AccountClickListener instances. The error layout
 * hands retries to RetryClickListener, which reaches back into this fragment's viewModel.
 */
package app.account

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.paging.PageLoadState
import app.service.ServiceLocator
import app.router.RouteHelper
import app.paging.base.BaseFragment
import com.ralvovio.paperall.view.sugaradapter.SugarAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperall.R
import com.facebook.drawee.generic.RoundingParams
import com.ralvovio.paperall.ui.account.AccountDataHolder
import com.ralvovio.paperall.view.MyDraweeView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AccountFragment : BaseFragment<PersonViewModel>() {
    /**
     * May be null, so each use is a safe call. When it is null, no login observers are registered
     * and initObserver takes the logged-in branch.
     */
    val loginService = ServiceLocator.getLoginService()
    /**
     * Resolved with Koin on first access; RetryClickListener reads this same property to reload.
     */
    val viewModel by lazy {
        getViewModel<PersonViewModel>()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_account
    }

    /**
     * The observers are bound to this fragment's lifecycle, so they stop delivering when it is
     * destroyed.
     */
    override fun initData() {
        viewModel.loadPerson()
        // Only a login result whose enabled flag is true triggers a reload. A null one is ignored.
        loginService?.observeLoginResult()?.observe(this, Observer {
            if (it?.enabled == true) viewModel.loadPerson()
        })
        // Any logout event reloads, and the next personInfo delivery then finds isLoggedIn() false
        // and shows the logged-out layout.
        loginService?.observeLogout()?.observe(this, Observer {
            viewModel.loadPerson()
        })
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.account_title)

        requireView().findViewById<LinearLayout>(R.id.ll_charge_bean).setOnClickListener(AccountClickListener.CHARGE_CLICK)
        // Only starts a load; the spinner is stopped later by a personInfo delivery or by
        // loadState COMPLETE or ERROR.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener({
            viewModel.loadPerson()
        })
        // Avatar and name share one behaviour: they open login only when logged out.
        requireView().findViewById<MyDraweeView>(R.id.sdv_avatar).setOnClickListener(AccountClickListener.AVATAR_CLICK)
        requireView().findViewById<TextView>(R.id.tv_user_name).setOnClickListener(AccountClickListener.USER_NAME_CLICK)
    }

    override fun initObserver() {
        // Each delivery stops the spinner first. It then picks the layout from the login service's
        // current state, not from the delivered data.
        viewModel.personInfo.observe(this, Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            if(loginService != null && !loginService.isLoggedIn()){
                // square avatar while logged out
                val params = RoundingParams()
                params.roundAsCircle = false
                requireView().findViewById<MyDraweeView>(R.id.sdv_avatar).hierarchy.roundingParams = params
                requireView().findViewById<MyDraweeView>(R.id.sdv_avatar).setImageURI("")
                requireView().findViewById<TextView>(R.id.tv_user_name).text = getString(R.string.account_login_hint)
            }else{
                // Each part is applied only when present, so a null userInfo or userAccountInfo
                // leaves the previous values on screen.
                it.userInfo?.let { it ->
                    // round avatar only when the user has one
                    val params = RoundingParams()
                    // For example, a null or empty avatar gives roundAsCircle false, so the
                    // placeholder stays square.
                    params.roundAsCircle = !TextUtils.isEmpty(it.avatar)
                    requireView().findViewById<MyDraweeView>(R.id.sdv_avatar).hierarchy.roundingParams = params
                    requireView().findViewById<MyDraweeView>(R.id.sdv_avatar).setImageURI(it.avatar)
                    // Falls back to phoneNum when name is null or empty.
                    requireView().findViewById<TextView>(R.id.tv_user_name).text = if (it.name.isNullOrEmpty()) {
                        it.phoneNum
                    } else {
                        it.name
                    }
                }
                it.userAccountInfo?.let {
                    requireView().findViewById<TextView>(R.id.tv_bean_count).text = "${it.count}"
                    requireView().findViewById<TextView>(R.id.tv_coupon_count).text = "${it.coupon}"
                }
            }
            // A new layout manager and adapter replace the old ones on every delivery. A null
            // listData keeps the previous list.
            it.listData?.let { list->
                val layoutManager = LinearLayoutManager(activity)
                requireView().findViewById<RecyclerView>(R.id.rv_list_date).layoutManager = layoutManager
                // AccountHolderBinder is the consumer for AccountDataHolder rows; its accept sets
                // each holder's delegate.
                val adapter = SugarAdapter.SugarAdapterBuilder(list)
                        .addHolder(AccountDataHolder::class.java,AccountHolderBinder)
                        .build()
                requireView().findViewById<RecyclerView>(R.id.rv_list_date).adapter = adapter
                adapter.notifyDataSetChanged()
            }

        })
        // COMPLETE and ERROR both stop the spinner; any other state changes nothing here.
        viewModel.loadState.observe(this, Observer {
            when (it) {
                PageLoadState.COMPLETE -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()

                }
                PageLoadState.ERROR -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                    // The error layout stays visible until tapped, when RetryClickListener hides
                    // it and reloads.
                    requireView().findViewById<LinearLayout>(R.id.error_layout).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.error_layout).setOnClickListener(RetryClickListener(this))
                }
                else -> {
                }
            }
        })
    }

    /**
     * One class serves three views: kind picks the action, and the companion holds one shared
     * instance per kind.
     */
    class AccountClickListener(val kind: Int) : View.OnClickListener {
        companion object {
            val CHARGE_CLICK = AccountClickListener(0)
            val AVATAR_CLICK = AccountClickListener(1)
            val USER_NAME_CLICK = AccountClickListener(2)
        }

        override fun onClick(p0: View?) {
            when (kind) {
                0 -> {
                    val uri = Uri.parse("ppaper://jump/recharge?login=1")
                    // Navigates to recharge whatever the login state.
                    RouteHelper.navigate(uri.toString())
                }
                1 -> {
                    // Kinds 1 and 2 behave the same: they open the login route only when nobody is
                    // logged in, and otherwise the tap does nothing.
                    if(!ServiceLocator.getLoginService().isLoggedIn()){
                        ARouter.getInstance().build("/jump/login")
                                .navigation()
                    }
                }
                2 -> {
                    if(!ServiceLocator.getLoginService().isLoggedIn()){
                        ARouter.getInstance().build("/jump/login")
                                .navigation()
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadPerson()
    }

    /**
     * Fragments switched with hide and show get this call instead of onResume, so this reload
     * covers becoming visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            viewModel.loadPerson()
        }
    }
}
