/*
 * Shows the screen that follows a payment. initData asks the order view model to check the order
 * by channel and payment id. It then builds the payment method and amount labels from the intent
 * extras, picks a tip text by entry point, and logs two analytics events with the same type,
 * source and from values. initViews turns the view model's UI state into a loading dialog and
 * toast messages. The companion's launchers put the extras onto the route through ARouter, and the
 * finish button hands RESULT_OK back to a caller that used startForResult.
 */
package com.ralvovio.paperall.ui.pay

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import androidx.lifecycle.Observer
import app.arch.livedata.EventLogger
import com.ralvovio.paperall.common.showToast
import app.order.OrderViewModel
import app.paging.base.BaseVmActivity
import app.ui.dialog.LoadingDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.OrderBean
import com.ralvovio.paperall.model.SubmitPaperBean

/**
 * 已支付界面
 */
@Route(path = "/jump/paysuccess")
class PaySuccessActivity : BaseVmActivity<OrderViewModel>() {

    /**
     * Resolved lazily from Koin on first access, so initData and initViews both talk to the same
     * instance.
     */
    private val mViewModel: OrderViewModel by lazy {
        getViewModel(OrderViewModel::class, null, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_sucess
    }

    override fun initView() {
        setToolbarTitleRes(R.string.pay_page_title)

        val tvEnd = findViewById<TextView>(R.id.tv_pay_finish)
        // RESULT_OK is set before finish so that a caller who started this page with a request
        // code sees it in onActivityResult; start() passes no request code, so its caller gets no
        // result.
        tvEnd.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun initData() {
        // start() never puts INTENT_PAY_KEY, so on that path orderInfo is null and check receives
        // two empty strings.
        val orderInfo = intent.getParcelableExtra<OrderBean>(INTENT_PAY_KEY)
        mViewModel.check(orderInfo?.channel.orEmpty(), orderInfo?.payOrderid.orEmpty())
        // Defaults to false when the extra is absent, which sends the flow into the bean branch
        // below.
        val isProxyPay = intent.getBooleanExtra(INTENT_CASH_PAID_KEY, false)
        val submitPaperBean = intent.getParcelableExtra<SubmitPaperBean>(INTENT_SUBMIT_KEY)

        var payType = "未知"
        var payTypePrice = "未知"
        // Every branch below assigns type, which Kotlin's definite-assignment check needs before
        // payParams is built.
        var type: String

        // Cash path: channel "1" maps to WeChat with type "wechat", and any other channel,
        // including null or empty, maps to Alipay; for example, channel "2" gives "alipay". A null
        // order keeps the fallback labels and sets type to "unknown".
        if (isProxyPay) {
            if (orderInfo == null) {
                Log.e("PaySuccessActivity", "OrderBean is null")
            }
            if (orderInfo != null) {
                if (orderInfo.channel == "1") {
                    payType = "微信支付"
                    type = "wechat"
                } else {
                    payType = "支付宝支付"
                    type = "alipay"
                }
                // The price comes from the submit bean's realPrice.amountYuan, not from the order,
                // and a null anywhere in that chain shows the fallback label.
                payTypePrice = submitPaperBean?.orderPayInfo?.realPrice?.amountYuan ?: "未知"
            } else {
                type = "unknown"
            }
        } else {
            // Bean path: the amount is the bean count as text, and the fallback label appears only
            // when the submit bean or its orderPayInfo is null.
            type = "bean"
            payType = "金豆"
            payTypePrice = submitPaperBean?.orderPayInfo?.let {
                it.beanCount.toString()
            } ?: "未知"
        }
        val tvPayWay = findViewById<TextView>(R.id.tv_pay_way)
        tvPayWay.text = "支付方式：$payType"
        val tvPayMoney = findViewById<TextView>(R.id.tv_pay_money)
        tvPayMoney.text = "支付金额：$payTypePrice"

        // Falls back to "pay_success" when the submit bean or its goods info is missing.
        val source = submitPaperBean?.goodsInfo?.source ?: "pay_success"
        // Defaults to 1. Only 3 selects the from-mine tip, and any other value selects the general
        // tip; for example, payFrom 2 gives pay_done_tips and from "2".
        val payFrom = intent.getIntExtra(INTENT_PAY_FROM, 1)

        val tvTips = findViewById<TextView>(R.id.tv_tips)
        tvTips.text = getString(
            if (payFrom == 3) {
                R.string.pay_done_tips_from_mine
            } else {
                R.string.pay_done_tips
            }
        )
        val from = payFrom.toString()

        // One map is sent with both events, so the two records carry identical type, source and
        // from values.
        val payParams = mapOf("type" to type, "source" to source, "from" to from)
        EventLogger.logEvent("pay_success", payParams)
        EventLogger.logEvent("pay_finish_page_show", payParams)
    }

    override fun initViews() {
        // Each emission shows or dismisses the loading dialog, then raises a toast only when
        // showMsg is non-empty.
        mViewModel.getUiState().observe(this, Observer {
            if (it.showLoading) {
                showLoadingDialog()
            } else {
                loadingDialog?.dismiss()
            }
            if (!TextUtils.isEmpty(it.showMsg)) {
                showToast(it.showMsg ?: "")
            }
        })
    }

    /**
     * The keys are private, so only these launchers can build the extras that initData reads.
     */
    companion object launcher {

        private const val INTENT_SUBMIT_KEY = "INTENT_SUBMIT_KEY"

        private const val INTENT_PAY_KEY = "INTENT_PAY_KEY"

        private const val INTENT_CASH_PAID_KEY = "INTENT_CASH_PAID_KEY"

        private const val INTENT_PAY_FROM = "INTENT_PAY_FROM"

        /**
         * Sends the order info and a request code, which lets the finish button's RESULT_OK reach
         * the calling activity.
         */
        fun startForResult(
            activity: Activity,
            requestCode: Int,
            submitModel: SubmitPaperBean?,
            payInfo: OrderBean?,
            payFrom: Int,
            isCashPaid: Boolean
        ) {
            ARouter.getInstance().build("/jump/paysuccess")
                .withParcelable(INTENT_PAY_KEY, payInfo)
                .withParcelable(INTENT_SUBMIT_KEY, submitModel)
                .withInt(INTENT_PAY_FROM, payFrom)
                .withBoolean(INTENT_CASH_PAID_KEY, isCashPaid)
                .navigation(activity, requestCode)
        }

        /**
         * Sends no order extra and navigates without a context or request code.
         */
        fun start(submitModel: SubmitPaperBean?, payFrom: Int, isCashPaid: Boolean) {
            ARouter.getInstance().build("/jump/paysuccess")
                .withParcelable(INTENT_SUBMIT_KEY, submitModel)
                .withInt(INTENT_PAY_FROM, payFrom)
                .withBoolean(INTENT_CASH_PAID_KEY, isCashPaid)
                .navigation()
        }
    }


    /**
     * Holds the last dialog created so the hide branch of the UI state observer can dismiss it.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun showLoadingDialog() {
        loadingDialog = LoadingDialog(this)
        loadingDialog?.showMessageRes(R.string.tv_loading)
    }

}
