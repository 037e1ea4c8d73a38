/*
 * Runs the phone-number login screen. Text watchers push the trimmed phone and code into
 * PhoneLoginViewModel, and the activity observes the model's LiveData for phone validity, submit
 * state, countdown, sent flag, load status and messages, updating buttons, labels, toasts and a
 * loading dialog. initView wires the inputs and click handlers, while initViews registers the
 * observers. The final result comes from the login service obtained through ServiceLocator:
 * success sets a result code and finishes, failure shows a toast.
 */
package com.ralvovio.paperall.ui.login.phone

import android.app.Activity
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.App
import app.paging.PageLoadState
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.showToast
import app.login.phone.PhoneLoginViewModel
import app.login.phone.KeyboardLayoutListener
import app.ui.dialog.LoadingDialog
import app.service.ServiceLocator
import app.paging.base.BaseVmActivity
import app.agreement.AgreementLinks
import app.ui.text.EditTextWatcher
import kotlinx.android.synthetic.main.login_activity.*

@Route(path = "/jump/loginphone")
class PhoneLoginActivity : BaseVmActivity<PhoneLoginViewModel>() {

    private val mViewModel: PhoneLoginViewModel by lazy { getViewModel(PhoneLoginViewModel::class, null, null) }
    // Stays null until the first LOADING status. It is dismissed when the status becomes COMPLETE.
    private var loadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int = R.layout.login_activity

    override fun initData() {
        // do nothing
    }

    override fun initView() {
        setToolbarTitleRes(R.string.oauth_login_phone)

        et_phone.addTextChangedListener(EditTextWatcher().apply {
            setOnTextChangedListener { _, _, _, _ ->
                mViewModel.setPhone(et_phone.text.trim().toString())
            }
        })
        et_code.addTextChangedListener(EditTextWatcher().apply {
            setOnTextChangedListener { _, _, _, _ ->
                mViewModel.setValidCode(et_code.text.trim().toString())
            }
        })
        // Stays disabled until phoneValid emits true.
        tv_get_code.isEnabled = false
        tv_get_code.setOnClickListener {
            // only request a code while some network is connected
            val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.allNetworkInfo
            // If no network reports connected, the click does nothing and shows no message.
            if (info.any { it.isConnected }) {
                mViewModel.sendCode()
            }
        }
        // Stays disabled until submitEnabled emits true.
        btn_login.setEnabled(false)
        btn_login.setOnClickListener {
            mViewModel.login()
        }
        AgreementLinks.applyAgreementLinks(tv_agreement)

        // The listener is registered on the root's global layout, so it runs on every layout pass
        // of the root view.
        val listener = KeyboardLayoutListener(this, layout_login_info, layout_login_root)
        layout_login_root.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    override fun initViews() {
        // If the service or its LiveData is null, no result observer exists and the screen never
        // finishes by itself.
        ServiceLocator.getLoginService()?.also {
            it.observeLoginResult()?.observe(this, Observer {
                // A null enabled value counts as failure and shows the toast.
                if (it.enabled == true) {
                    // 登录成功
                    setResult(Activity.RESULT_FIRST_USER + 2)
                    finish()
                } else {
                    showToast(getString(R.string.login_fail))
                }
            })
        }
        mViewModel.phoneValid.observe(this, Observer { isValid ->
            tv_get_code.isEnabled = isValid
        })
        mViewModel.submitEnabled.observe(this, Observer { enabled ->
            btn_login.isEnabled = enabled
        })
        // For example, 42 seconds left gives the oauth_sms_code text formatted with 42. Zero or
        // below restores the get-code label.
        mViewModel.countdownSeconds.observe(this, Observer { seconds ->
            tv_get_code.text =
                if (seconds > 0) App.CONTEXT.getString(R.string.oauth_sms_code, seconds.toInt()) else getString(R.string.oauth_get_sms_code)
        })
        mViewModel.codeSent.observe(this, Observer { hasSubmit ->
            if (hasSubmit) {
                showToast("已发送")
            }
        })
        mViewModel.status.observe(this, Observer { status ->
            status?.let {
                // Only LOADING and COMPLETE are handled, and any other status leaves the dialog as
                // it is.
                when (status) {
                    PageLoadState.LOADING -> this@PhoneLoginActivity.showLoading()
                    PageLoadState.COMPLETE -> {
                        loadingDialog?.dismiss()
                    }
                    else -> {
                    }
                }
            }
        })
        mViewModel.messages.observe(this, Observer { message ->
            showToast(message)
        })
    }

    // The dialog is stored in loadingDialog so the COMPLETE status can dismiss it.
    fun showLoading() {
        loadingDialog = LoadingDialog(this)
            .apply { showMessageRes(R.string.oauth_login_loading) }
    }
}
