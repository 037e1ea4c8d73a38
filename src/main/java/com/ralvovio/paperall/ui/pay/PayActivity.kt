/*
 * Runs the payment screen for a submitted paper order. initData reads the SubmitPaperBean and a
 * pay-from code, fills the order views, logs a page event and registers a receiver for PAY_ACTION
 * broadcasts. The pay button asks OrderViewModel to submit with a channel, and the submit-result
 * observer then starts either a WeChat PayReq or an Alipay task thread. Success arrives through
 * the receiver's ERR_OK code or the handler's 9000 status, and either one opens PaySuccessActivity
 * with request code 1000. When that activity returns, this screen finishes with RESULT_OK, and its
 * own starter, also using code 1000, gets that result.
 */
package com.ralvovio.paperall.ui.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperall.common.setVisible
import com.ralvovio.paperall.common.showToast
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.getResColor
import com.ralvovio.paperall.model.OrderBean
import com.ralvovio.paperall.model.OrderPayInfo
import com.ralvovio.paperall.model.SubmitPaperBean
import com.ralvovio.paperall.service.tencent.ITencentService
import app.arch.livedata.EventLogger
import app.order.OrderViewModel
import app.order.PayTaskRunnable
import app.paging.base.BaseVmActivity
import com.ralvovio.paperall.view.MyDraweeView
import app.ui.dialog.LoadingDialog
import app.ui.dialog.MessageDialog
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import org.koin.androidx.viewmodel.ext.android.viewModel

class PayActivity : BaseVmActivity<OrderViewModel>() {

    /**
     * Entry mode from INTENT_PAY_FROM: 1, 2 or 3, labelled check, reduce and charge in events. It
     * is also copied into the receiver and passed to PaySuccessActivity.
     */
    private var payFrom = 0
    private lateinit var submitBean: SubmitPaperBean
    /**
     * Registered at the end of initData and unregistered in onDestroy. It keeps its own copies of
     * payFrom, submitBean and orderBean.
     */
    private var payReceiver: PayResultReceiver? = null
    /**
     * Set only when the view model delivers a submit result, so it stays null until pay has been
     * pressed and an order has come back.
     */
    private var orderBean: OrderBean? = null


    private val mViewModel: OrderViewModel by viewModel()

    @SuppressLint("SetTextI18n")
    override fun initData() {

        // A missing extra counts as 1, the check flow. The bean is required: without it the screen
        // fails at once with a NullPointerException.
        payFrom = intent.getIntExtra("INTENT_PAY_FROM", 1)
        submitBean = intent.getParcelableExtra("INTENT_PAY_KEY")
            ?: throw NullPointerException()

        submitBean.goodsInfo?.run {
            findViewById<TextView>(R.id.tv_goods_title).text =
                "$goodsName ($priceDesc)"
            source?.let {
                // Replaces the default pay_unknown only when the goods info has a non-null source.
                // The value is sent with every page event.
                this@PayActivity.source = it
            }

        }

        findViewById<TextView>(R.id.tv_paper_name).text = submitBean.title

        val params = mutableMapOf<String, String>()
        // Cases 1 and 2 fill the same views and differ only in the event label. Case 3 hides the
        // pay-info block and shows only the price lines. Any other value adds nothing beyond the
        // title fields already set.
        val from = when (payFrom) {
            1 -> {
                submitBean.run {

                    goodsInfo?.run {
                        findViewById<MyDraweeView>(R.id.sdv_channel).setImageURI(pic)
                        findViewById<TextView>(R.id.tv_unit_price).text = getString(
                            R.string.goods_desc_unit_price2, "${goodsInfo?.priceDesc}"
                        ).highlightText(3)
                    }

                    findViewById<TextView>(R.id.tv_word_count).text =
                        getString(R.string.word_count, wordCount).highlightText(3)

                    orderPayInfo?.let {
                        showPayInfo(it)
                    }
                }
                "check"
            }
            2 ->{
                submitBean.run {

                    goodsInfo?.run {
                        findViewById<MyDraweeView>(R.id.sdv_channel).setImageURI(pic)
                        findViewById<TextView>(R.id.tv_unit_price).text = getString(
                            R.string.goods_desc_unit_price2, "${goodsInfo?.priceDesc}"
                        ).highlightText(3)
                    }

                    findViewById<TextView>(R.id.tv_word_count).text =
                        getString(R.string.word_count, wordCount).highlightText(3)

                    orderPayInfo?.let {
                        showPayInfo(it)
                    }

                }
                "reduce"
            }
            3 -> {
                findViewById<LinearLayout>(R.id.ll_pay_info).setVisible(false)
                submitBean.orderPayInfo?.let {
                    showPayInfo(it)
                }
                "charge"
            }
            else -> {
                "unknown"
            }
        }

        params["from"] = from
        params["source"] = source

        EventLogger.logEvent("pay_page_show", params)

        // The receiver gets payFrom and submitBean now, and orderBean later from the submit-result
        // observer. RECEIVER_NOT_EXPORTED means only this app can deliver PAY_ACTION to it.
        payReceiver = PayResultReceiver(this)
        payReceiver?.payFrom = payFrom
        payReceiver?.submitBean = submitBean
        val filter = IntentFilter()
        filter.addAction("PAY_ACTION")
        payReceiver?.let {
            registerReceiver(it, filter, Context.RECEIVER_NOT_EXPORTED)
        }
    }

    override fun initViews() {
        mViewModel.getUiState().observe(this, Observer { uiState ->
            if (uiState.showLoading) createLoadingDialog() else loadingDialog?.dismiss()
            if (!uiState.showMsg.isNullOrEmpty()) {
                showToast(uiState.showMsg ?: "")
            }
        })
        mViewModel.getSubmitResult().observe(this, Observer { orderBean ->
            this.orderBean = orderBean
            payReceiver?.orderBean = orderBean
            // Channel "1" is WeChat: the order's signed fields are copied into a PayReq and sent
            // through the API of the ARouter-provided ITencentService, and nothing is sent if the
            // service or API is null. Channel "2" runs PayTaskRunnable on a new thread, off the
            // main thread. Any other channel starts no payment.
            if ("1" == orderBean.channel){
                val request = PayReq()
                request.appId = orderBean.appid
                request.partnerId = orderBean.parterId
                request.prepayId = orderBean.prePayId
                request.packageValue = orderBean.wxPackage
                request.nonceStr = orderBean.nonceStr
                request.timeStamp = orderBean.timeStamp
                request.sign = orderBean.paySign

                ARouter.getInstance().navigation(ITencentService::class.java)?.getWxApi()?.sendReq(request)
            }else if ("2" == orderBean.channel){

                Thread(PayTaskRunnable(this, orderBean)).start()
            }
        })
    }

    override fun getLayoutId() = R.layout.activity_pay

    /**
     * Colours the text from index start to the end of the string. For example, on a 10-character
     * string with start 3, characters 3 to 9 turn orange and 0 to 2 keep their colour. start must
     * not exceed the length.
     */
    fun String.highlightText(start: Int): SpannableString {
        return SpannableString(this).apply {
            setSpan(
                ForegroundColorSpan(getResColor(R.color.orange_ff5234)),
                start, length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun showPayInfo(info: OrderPayInfo) {
        info.run {


            findViewById<TextView>(R.id.tv_deduct_bean).run {
                // The bean-deduction line appears only for a positive count. Otherwise it is GONE
                // and takes no space.
                if (beanCount>0){
                    visibility = View.VISIBLE
                    text = getString(R.string.deduct_bean_value, beanCount)
                }else{
                    visibility = View.GONE
                }

            }

            // Only the total price is highlighted; the real price keeps the default colour.
            findViewById<TextView>(R.id.tv_total_price).text = getString(
                R.string.total_price_value, "${originPrice?.amountYuan}"
            ).highlightText(3)
            findViewById<TextView>(R.id.tv_real_price).text = getString(
                R.string.real_price_value, "${realPrice?.amountYuan}"
            )
        }
    }

    fun trackEvent(id: String, type: String) {
        val params = mutableMapOf<String, String>()
        params["type"] = type
        params["source"] = source
        EventLogger.logEvent(id, params)
    }

    /**
     * Default source label for events, used unless initData finds a source on the goods info.
     */
    private var source: String = "pay_unknown"
    override fun initView() {
        setToolbarTitleRes(R.string.pay)

        // WeChat starts selected and Alipay deselected. Each click selects its own row and clears
        // the other, so exactly one channel is selected when pay is pressed.
        findViewById<RelativeLayout>(R.id.rl_weixin_pay).isSelected = true
        findViewById<RelativeLayout>(R.id.rl_weixin_pay).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_zhifubao_pay).isSelected = false
            findViewById<RelativeLayout>(R.id.rl_weixin_pay).isSelected = true
        }

        findViewById<RelativeLayout>(R.id.rl_zhifubao_pay).dispatchSetSelected(false)
        findViewById<RelativeLayout>(R.id.rl_zhifubao_pay).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_zhifubao_pay).isSelected = true
            findViewById<RelativeLayout>(R.id.rl_weixin_pay).isSelected = false
        }
        findViewById<TextView>(R.id.tv_pay).setOnClickListener{

            val isWx = findViewById<RelativeLayout>(R.id.rl_weixin_pay).isSelected
            val channelNum : String
            val channelStr : String
            // The selected row maps to the channel code sent on submit ("1" WeChat, "2" Alipay)
            // and to a name for the click event. The submit result comes back through the observer
            // set up in initViews.
            if (isWx){
                channelNum = "1"
                channelStr = "wechat"
            }else{
                channelNum = "2"
                channelStr = "alipay"
            }
            mViewModel.submit(channelNum,submitBean.orderId)
            trackEvent("pay_page_submiit_click",channelStr)

        }

    }


    companion object launcher {

        fun start(context: Activity, bean: SubmitPaperBean, payFrom: Int) {
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("INTENT_PAY_KEY", bean)
            intent.putExtra("INTENT_PAY_FROM", payFrom)
            // Uses request code 1000, the same code this activity uses when it opens
            // PaySuccessActivity.
            context.startActivityForResult(intent,
                1000
            )
        }

        fun startFromFragment(fragment: Fragment, bean: SubmitPaperBean, payFrom: Int) {
            val intent = Intent(fragment.context, PayActivity::class.java)
            intent.putExtra("INTENT_PAY_KEY", bean)
            intent.putExtra("INTENT_PAY_FROM", payFrom)
            fragment.startActivityForResult(intent, 1000)
        }
    }

    @SuppressLint("HandlerLeak")
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // result map delivered by the Alipay task
                1 -> {
                    var resultStatus: String? = null
                    // Scans the map for the resultStatus key; TextUtils.equals also accepts a null
                    // key or value. Only status 9000 goes on, sending message 2 after a 500 ms
                    // delay. Any other status leaves the screen as it is.
                    val payResult = msg.obj as Map<String?, String?>
                    for (key in payResult.keys) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = payResult[key]
                        }
                    }

                    if (TextUtils.equals(resultStatus, "9000")) {
                        sendEmptyMessageDelayed(2,500)
                    }
                }
                // payment succeeded
                2 -> {

                    // Same success path as the receiver, but payFrom is passed as it is, with no
                    // fallback.
                    PaySuccessActivity.startForResult(
                        this@PayActivity,
                        1000,
                        submitBean,orderBean,payFrom,true
                    )
                }
            }
        }
    }

    private fun createLoadingDialog(){
        // Creates a new dialog each time. The field holds only the latest one, and that is the one
        // the state observer dismisses.
        loadingDialog = LoadingDialog(this)
        loadingDialog?.showMessageRes(R.string.loading_data)
    }

    private var loadingDialog : LoadingDialog? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result for request 1000 ends this screen with RESULT_OK, whatever result code came
        // back.
        if (requestCode == 1000){
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onBackPressed() {
        val params = mutableMapOf<String, String>()
        // Same payFrom-to-label mapping as initData, used here only for the close-dialog event.
        val from = when (payFrom) {
            1 -> {
                "check"
            }
            2 -> {
                "reduce"
            }
            3 -> {
                "charge"
            }
            else -> {
                "unknown"
            }
        }
        params["from"] = from
        // Flows 1 and 2 ask for confirmation first. The positive button only closes the dialog and
        // keeps the user on this screen; the negative one logs cancel and finishes. Other flows go
        // straight back.
        if (payFrom == 1 || payFrom == 2) {
            val builder = MessageDialog.Builder(this)
            builder.setTitle(R.string.cancel_pay_title)
            builder.setMessage(R.string.cancel_pay_msg)
            builder.setPositiveButton(R.string.cancel_pay_btn_cancel) { dialog, which ->
                dialog.dismiss()
                params["type"] = "ok"
                EventLogger.logEvent("page_pay_close_alert_click", params)
            }
            builder.setNegativeButton(R.string.cancel_pay_btn_ok) { dialog, which ->
                params["type"] = "cancel"
                EventLogger.logEvent("page_pay_close_alert_click", params)
                dialog.dismiss()
                finish()
            }

            builder.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        unregisterReceiver(payReceiver)
        super.onDestroy()
    }

    /**
     * Turns a PAY_ACTION broadcast into the success screen, opened from the held activity with
     * request code 1000.
     */
    class PayResultReceiver(val activity: Activity) : BroadcastReceiver() {

        var submitBean: SubmitPaperBean? = null
        var payFrom: Int? = null
        var orderBean: OrderBean? = null

        override fun onReceive(context: Context?, intent: Intent?) {

            // A missing PAY_CODE reads as -5, and a null intent gives null. Only
            // BaseResp.ErrCode.ERR_OK acts; every other code is ignored. A null payFrom falls back
            // to 1.
            val code = intent?.getIntExtra("PAY_CODE",-5)
            when(code){
                //支付成功
                BaseResp.ErrCode.ERR_OK -> {
                    PaySuccessActivity.startForResult(
                        activity,
                        1000,
                        submitBean,orderBean,payFrom ?: 1,true
                    )
                }
            }

        }

    }
}
