/*
 * Settings screen that wires each row to an action: feedback opens another route, update checks
 * and account deletion go through SettingsViewModel, and logout clears local session data. Each
 * request first builds a new loading dialog, then calls the view model; observers set up in
 * initViews show or dismiss that dialog from the status values. Manual logout and a completed
 * deletion both end in logout(), which finishes the screen with RESULT_OK.
 */
package com.ralvovio.paperall.ui.settings

import android.app.Activity
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.paging.PageLoadState
import app.arch.livedata.DeviceParams
import app.ui.dialog.LoadingDialog
import app.ui.dialog.MessageDialog
import app.service.ServiceLocator
import app.agreement.AgreementLinks
import app.paging.base.BaseVmActivity
import app.pay.support.EmptyToastRunnable
import app.pay.support.SettingsViewModel
import com.ralvovio.paperall.common.showToast
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.showUpdateDialog
import com.ralvovio.paperall.common.setVisible
import com.tencent.smtt.sdk.CookieManager

/**
 * 设置
 */
@Route(path = "/jump/setting")
class SettingsActivity : BaseVmActivity<SettingsViewModel>() {

    /**
     * Koin resolves it on first access, with no qualifier and no parameters.
     */
    private val mViewModel by lazy {
        getViewModel(SettingsViewModel::class, null, null)
    }

    /**
     * Only checkForUpdates and deleteAccount assign it, each time with a new dialog, so the status
     * observers act on the dialog of the latest request.
     */
    lateinit var mLoadingDialog: LoadingDialog

    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun initView() {
        setToolbarTitleRes(R.string.str_setting)
        findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            openFeedback()
        }
        findViewById<TextView>(R.id.tv_clear_cache).setOnClickListener {
            // The click only posts the shared EmptyToastRunnable.INSTANCE on this view 1000 ms
            // later, so repeated taps queue it repeatedly.
            findViewById<TextView>(R.id.tv_clear_cache).postDelayed(
                EmptyToastRunnable.INSTANCE,
                1000
            )
        }
        findViewById<TextView>(R.id.tv_check_for_updates).setOnClickListener {
            checkForUpdates()
        }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            showLogoutDialog()
        }
        findViewById<TextView>(R.id.tv_delete_account).setOnClickListener {
            showDeleteAccountDialog()
        }
        // Both account rows show only if the login service reports a signed-in user when this
        // runs, and later logins do not show them again.
        findViewById<TextView>(R.id.tv_delete_account).setVisible(ServiceLocator.getLoginService().isLoggedIn())
        findViewById<TextView>(R.id.tv_logout).setVisible(ServiceLocator.getLoginService().isLoggedIn())
        // Any logout hides the logout button, whatever its value, overriding the visibility
        // set from userInfo just above.
        ServiceLocator.getLoginService().observeLogout().observe(this) {
            findViewById<TextView>(R.id.tv_logout).setVisible(false)
        }

        // The shown version is the literal passed to the format string.
        findViewById<TextView>(R.id.tv_version).text =
            getString(R.string.str_app_update_version, "1.0.0")
        AgreementLinks.applyCompactLinks(findViewById(R.id.tv_user_protocol))
    }

    override fun initViews() {
        // Every update result the view model emits opens the update dialog.
        mViewModel.updateInfo.observe(this) {
            showUpdateDialog(this, it)
        }
        mViewModel.checkStatus.observe(this) {
            // Any state other than LOADING closes the dialog, so the spinner stops however the
            // check ends.
            if (it == PageLoadState.LOADING) {
                mLoadingDialog.show()
            } else {
                mLoadingDialog.dismiss()
            }
        }
        mViewModel.deleteStatus.observe(this) {
            // Only COMPLETE leads to logout; any state that is neither LOADING nor COMPLETE just
            // dismisses the dialog.
            when (it) {
                PageLoadState.COMPLETE -> {
                    // account deleted: sign out locally
                    logout()
                }
                PageLoadState.LOADING -> {
                    mLoadingDialog.show()
                }
                else -> mLoadingDialog.dismiss()
            }
        }
        mViewModel.messages.observe(this) {
            // Empty strings are skipped, so only non-empty text reaches the toast.
            if (it.isNotEmpty()) {
                showToast(it)
            }
        }
    }

    override fun initData() {
    }

    private fun checkForUpdates() {
        mLoadingDialog = LoadingDialog(this)
        mLoadingDialog.setMessage(R.string.tip_unchecking)
        mViewModel.checkUpdate()
    }


    /**
     * Starts the deletion request; the outcome arrives through deleteStatus.
     */
    private fun deleteAccount() {
        mLoadingDialog = LoadingDialog(this)
        mLoadingDialog.setMessage(R.string.tip_requesting)
        mViewModel.deleteAccount()
    }

    /**
     * Clears the login service, then every web cookie, then DeviceParams; setResult runs before
     * finish so the caller gets RESULT_OK after both manual logout and a completed deletion.
     */
    private fun logout() {
        ServiceLocator.getLoginService().logout()
        CookieManager.getInstance().removeAllCookie()
        DeviceParams.clearParams()
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun openFeedback() {
        ARouter.getInstance().build("/jump/feedback").navigation()
    }

    private fun showDeleteAccountDialog() {
        val messageBuilder = MessageDialog.Builder(this)
        messageBuilder.setTitle(R.string.str_delete_account)
        messageBuilder.setMessage(R.string.tip_delete_account)
        // Confirming only starts the request, and the loading dialog and deleteStatus take over
        // from there.
        messageBuilder.setPositiveButton(R.string.str_ok) { dialog, _ ->
            deleteAccount()
            dialog.dismiss()
        }
        messageBuilder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        messageBuilder.show()
    }

    private fun showLogoutDialog() {
        val messageBuilder = MessageDialog.Builder(this)
        messageBuilder.setTitle(R.string.str_log_out)
        messageBuilder.setMessage(R.string.tip_log_out)
        messageBuilder.setPositiveButton(R.string.str_sure) { dialog, _ ->
            logout()
            dialog.dismiss()
        }
        messageBuilder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        messageBuilder.show()
    }
}
