/*
 * Shows the login screen with WeChat, QQ and phone options, logging each tap through EventLogger.
 * Third-party authorization comes back through the login service's observeAuthResult, and its
 * count picks whether the view model logs in with a code or through QQ. observeLoginResult then
 * reports the outcome; on success the screen either finishes or routes on to a path passed in its
 * extras. In onActivityResult, request codes 3 and 4 are this screen's own phone-login and
 * forwarded-target launches, and any other code is handed to the Tencent SDK.
 */
package com.ralvovio.paperall.ui.login

import androidx.lifecycle.Observer
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.showToast
import com.ralvovio.paperall.service.tencent.ITencentService
import com.tencent.tauth.Tencent
import app.paging.base.BaseVmActivity
import app.agreement.AgreementLinks
import app.agreement.LoginViewModel
import app.arch.livedata.EventLogger
import app.arch.livedata.PreferenceDelegate
import app.service.ServiceLocator
import app.ui.dialog.LoadingDialog
import com.ralvovio.paperall.common.setVisible
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/login")
class LoginActivity : BaseVmActivity<LoginViewModel>() {

    private val mViewModel: LoginViewModel by viewModel()
    private var mUserPPu: String by PreferenceDelegate("user_ppu", "")
    private var mUserId: Long by PreferenceDelegate("user_id", 0L)

    /**
     * Holds only the dialog made by the latest showLoadingDialog call; hiding progress dismisses
     * that one.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int
        = R.layout.acitivity_login

    override fun initView() {
        setToolbarTitleRes(R.string.login)

        // Every use of the service goes through ?., so with no login service the buttons do
        // nothing and both third-party options stay hidden.
        val service = ServiceLocator.getLoginService()
        service?.observeAuthResult()?.observe(this, Observer {
            if (it?.enabled == true) {
                // Null fields become "" and -1, and -1 matches no branch in handleLoginType, so
                // such a result starts no login.
                handleLoginType(it?.title ?: "", it?.count ?: -1)
            } else {
                showToast(getString(R.string.login_fail))
            }

        })
        findViewById<FrameLayout>(R.id.layout_wechat_login).setOnClickListener {
            // The 1 here and the 2 in the QQ listener are the same numbers handleLoginType checks
            // in count.
            service?.login(1, this@LoginActivity)
            EventLogger.logEvent("login_page_click", mutableMapOf("type" to "weixin"))
        }
        // The WeChat option is shown only when isWXAppInstalled reports true.
        findViewById<FrameLayout>(R.id.layout_wechat_login).setVisible(
            service?.isWXAppInstalled() ?: false
        )

        findViewById<FrameLayout>(R.id.layout_qq_login).setVisible(
            service?.canLogin(this) ?: false
        )
        findViewById<FrameLayout>(R.id.layout_qq_login).setOnClickListener {
            service?.login(2, this@LoginActivity)
            EventLogger.logEvent("login_page_click", mutableMapOf("type" to "qq"))
        }
        findViewById<TextView>(R.id.layout_phone_login).setOnClickListener {
            openPhoneLogin()
            EventLogger.logEvent("login_page_click", mutableMapOf("type" to "phone"))
        }

        // Set up the agreement text links
        val tvUserProtocol = findViewById<TextView>(R.id.tv_user_protocol)
        AgreementLinks.applyAgreementLinks(tvUserProtocol)
        
        // Log page view
        EventLogger.logEvent("login_page_show")
    }

    override fun initData() {
    }

    override fun initViews() {

        val service = ServiceLocator.getLoginService()
        // An enabled value here means login succeeded.
        service?.observeLoginResult()?.observe(this, Observer {
            if (it.enabled == true) {
                showToast(getString(R.string.login_success))
                navigateToTargetPath()
            } else {
                showToast(getString(R.string.login_fail))
            }

        })

        // Each true showProgress opens a new dialog; a false one dismisses the current dialog if
        // there is one.
        mViewModel.getUiModel().observe(this, Observer {
            it.showProgress.let {
                if (it) {
                    showLoadingDialog()
                } else {
                    loadingDialog?.dismiss()
                }
            }
        })
    }

    private fun openPhoneLogin() {
        // Request code 3 is matched in onActivityResult.
        ARouter.getInstance().build("/jump/loginphone").navigation(this, 3)
    }

    private fun navigateToTargetPath() {
        // The PATH_ACTIVITY_KEY extra names the route to continue to once login succeeds; without
        // extras or that key the screen just closes.
        val bundle = intent?.extras
        val path = bundle?.getString("PATH_ACTIVITY_KEY")
        if (bundle == null || path == null) {
            finish()
        } else {
            // All extras are forwarded, and request code 4 lets onActivityResult pass the target
            // screen's result back to whoever opened login.
            ARouter.getInstance()
                .build(path)
                .with(bundle)
                .withString("PATH_ACTIVITY_KEY", path)
                .navigation(this, 4)
        }
    }

    private fun handleLoginType(
        type: String,
        count: Int
    ) {
        // For example, count 1 with title "abc" calls loginWithCode("abc"), count 2 calls
        // loginWithQq, and any other value does nothing.
        when (count) {
            1 -> {
                mViewModel.loginWithCode(type)
            }
            2 -> {
                mViewModel.loginWithQq(type)
            }
        }

    }


    private fun showLoadingDialog() {
        loadingDialog = LoadingDialog(this)
        loadingDialog?.showMessageRes(R.string.loading)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            3 -> {
                if (resultCode == 3) {
                    // observeLoginResult's observer has already gone on to the target path.
                }
            }
            4 -> {
                // The target screen's result code and data become this screen's result before it
                // closes.
                setResult(resultCode, data)
                finish()
            }
            else -> {
                // Any request code other than 3 or 4 is treated as a QQ SDK result and sent to
                // Tencent with the listener from ITencentService.
                val tencentService =
                    ARouter.getInstance().navigation(ITencentService::class.java)
                Tencent.onActivityResultData(
                    requestCode,
                    resultCode,
                    data,
                    tencentService.getQqListener()
                )
            }
        }
        // The superclass still receives every result, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
