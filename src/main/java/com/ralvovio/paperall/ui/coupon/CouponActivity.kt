/*
 * Lets the user type a coupon code and redeem it through CouponViewModel, with a loading dialog
 * shown while the view model's state is LOADING. initView wires the input field and button and
 * builds the dialog, and initViews observes the view model's state and messages. On COMPLETE the
 * screen returns RESULT_OK to its caller and closes; any other state only dismisses the dialog.
 */
package com.ralvovio.paperall.ui.coupon

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import app.coupon.CouponViewModel
import app.paging.PageLoadState
import app.paging.base.BaseVmActivity
import app.ui.dialog.LoadingDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.showToast
import java.util.regex.Pattern
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/jump/redeem")
class CouponActivity : BaseVmActivity<CouponViewModel>() {

    private val mViewModel: CouponViewModel by lazy { getViewModel(CouponViewModel::class, null, null) }
    /**
     * Assigned at the end of initView. The state observer uses it, so it must be set before the
     * view model emits a state, or the lateinit access throws.
     */
    private lateinit var mLoadingDialog: LoadingDialog

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon
    }

    /**
     * 删除空格
     */
    fun stripWhitespace(str: String?): String {
        var result = ""
        if (str != null) {
            // The \s* branch matches every whitespace run, and also empty spans, so replaceAll
            // removes all spaces, tabs and line breaks: " AB 12\n" becomes "AB12". A null input
            // yields an empty string.
            val p = Pattern.compile("\\s*|\t|\r|\n")
            val m = p.matcher(str)
            result = m.replaceAll("")
        }
        return result
    }

    override fun initData() {

    }

    override fun initView() {
        setToolbarTitleRes(R.string.coupon_title)
        val et_coupon = findViewById<EditText>(R.id.et_coupon)
        et_coupon.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val btn_exchange = findViewById<Button>(R.id.btn_exchange)
                // Keeps the exchange button enabled only while the field is non-empty.
                btn_exchange.isEnabled = !TextUtils.isEmpty(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        val btn_exchange = findViewById<Button>(R.id.btn_exchange)
        btn_exchange.setOnClickListener {
            val et_coupon = findViewById<EditText>(R.id.et_coupon)
            // Whitespace is stripped before sending, so a code typed as "AB 12" is redeemed as
            // "AB12".
            val coupon_no = stripWhitespace(et_coupon.text.toString())
            mViewModel.redeem(coupon_no)
        }

        mLoadingDialog = LoadingDialog(this).apply {
            setMessage(R.string.exchange_loading)
        }


    }

    override fun initViews() {
        mViewModel.state.observe(this, Observer {
            when (it) {
                PageLoadState.LOADING -> {
                    mLoadingDialog.show()
                }
                PageLoadState.COMPLETE -> {
                    mLoadingDialog.dismiss()
                    // Tells the caller that the coupon was redeemed before the screen closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                else -> {
                    mLoadingDialog.dismiss()
                }
            }
        })

        // Each message from the view model is shown as a toast through one shared observer object.
        mViewModel.messages.observe(this, CouponToastObserver)
    }

    private object CouponToastObserver : Observer<String> {
        override fun onChanged(message: String) {
            showToast(message)
        }
    }
}
