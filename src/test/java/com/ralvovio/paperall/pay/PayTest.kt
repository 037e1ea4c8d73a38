/*
 * Drives the pay screen end to end under Robolectric against the backend that PaperTestSupport
 * sets up. A logged-in user submits a check order, and the order goes to PayActivity through
 * intent extras. The test checks the goods, word count and prices shown, then picks Alipay and
 * then WeChat. For each channel it waits for the submit result on the activity's OrderViewModel
 * and feeds back an answer that leaves the order unpaid. Last it covers the back-press confirm
 * dialog, whose positive button keeps the screen and whose negative button finishes it with
 * RESULT_CANCELED. The steps share one PayActivity and must run in this order, because each check
 * reads the ViewModel state that the click before it left.
 */
package com.ralvovio.paperall.pay

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.api.ApiClient
import app.order.OrderViewModel
import com.ralvovio.paperall.R
import com.ralvovio.paperall.paper.PaperTestSupport
import com.ralvovio.paperall.paper.PaperTestSupport.login
import com.ralvovio.paperall.waitFor
import com.ralvovio.paperall.ui.pay.PayActivity
import com.ralvovio.paperall.ui.pay.PaySuccessActivity
import com.ralvovio.paperall.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The pay screen: the order it shows, the real Alipay/WeChat SDKs answering unpaid, the back confirm. */
@RunWith(RobolectricTestRunner::class)
class PayTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The paper body sent with the order; its length sets the order's wordCount, which the
     * word-count line must echo.
     */
    private val text = "本文讨论城市公共交通的票价机制与客流变化之间的关系，并提出改进建议。"

    @Before
    fun setUp() = PaperTestSupport.setUp()

    @Test
    fun unpaidAlipayAndWechatAnswersLeaveTheUserOnThePayScreen() {
        login("13900000401")
        // The order comes straight from the API, so the pay screen is built from a real order
        // object; data!! fails the test if the submit returned no data.
        val order = runBlocking { ApiClient.apiService.submitPaperByCheck("101", "票价与客流", "张三", text, "0") }.data!!
        val pay = Robolectric.buildActivity(PayActivity::class.java, Intent(app, PayActivity::class.java)
            .putExtra("INTENT_PAY_KEY", order).putExtra("INTENT_PAY_FROM", 1)).setup().get()
        assertEquals("支付", pay.findViewById<TextView>(R.id.toolbar_title).text)
        assertEquals("本科论文查重 (¥2.00/千字)", pay.findViewById<TextView>(R.id.tv_goods_title).text.toString())
        assertEquals("票价与客流", pay.findViewById<TextView>(R.id.tv_paper_name).text.toString())
        assertEquals("字数：${order.wordCount}", pay.findViewById<TextView>(R.id.tv_word_count).text.toString())
        // With nothing deducted, the total and the amount actually paid are equal, and the deduct
        // line below stays hidden.
        assertEquals("总价：2.00元", pay.findViewById<TextView>(R.id.tv_total_price).text.toString())
        assertEquals("实付：2.00元", pay.findViewById<TextView>(R.id.tv_real_price).text.toString())
        assertEquals(View.GONE, pay.findViewById<View>(R.id.tv_deduct_bean).visibility)
        // Scoped to the activity, the provider returns the same OrderViewModel the screen already
        // uses, so its submit result can be watched here.
        val orders = ViewModelProvider(pay).get(OrderViewModel::class.java)

        pay.findViewById<View>(R.id.rl_zhifubao_pay).performClick()
        pay.findViewById<View>(R.id.tv_pay).performClick()
        // The submit runs off the main thread, so the test polls until the ViewModel holds a
        // result; channel "2" marks the Alipay order.
        waitFor("the Alipay order") { orders.getSubmitResult().value != null }
        assertEquals("2", orders.getSubmitResult().value!!.channel)
        // The test waits until no thread is inside PayTaskRunnable, meaning the Alipay call has
        // returned and its answer has been posted to the main looper.
        waitFor("Alipay's answer") { Thread.getAllStackTraces().keys.none { t -> t.stackTrace.any { it.className == "app.order.PayTaskRunnable" } } }
        // Idling the main looper for a second runs the posted answer and any delayed work it
        // schedules before the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // An unpaid answer neither starts another screen nor closes this one.
        assertNull(shadowOf(pay).peekNextStartedActivityForResult())
        assertFalse(pay.isFinishing)

        pay.findViewById<View>(R.id.rl_weixin_pay).performClick()
        pay.findViewById<View>(R.id.tv_pay).performClick()
        // value!! cannot fail here because the Alipay result is already set; waiting for channel
        // "1" tells the new WeChat result apart from the old one.
        waitFor("the WeChat order") { orders.getSubmitResult().value!!.channel == "1" }
        // The appid shown here comes from the WeChat order reply, not from the pay screen.
        assertEquals("YOUR_WX_APP_ID", orders.getSubmitResult().value!!.appid)
        // WeChat's answer comes back through the app's WXPayEntryActivity.
        val wx = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // A user cancel delivered through the entry activity must leave the pay screen as it was.
        wx.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(pay).peekNextStartedActivityForResult())
        assertFalse(pay.isFinishing)
        // The backend agrees that the order is still unpaid after the cancel.
        assertFalse(runBlocking { ApiClient.apiService.refreshOrder(order.orderId) }.data!!.pay!!)

        pay.onBackPressed()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("确定放弃支付？", confirm.findViewById<TextView>(R.id.tvDialogTitle).text)
        confirm.findViewById<View>(R.id.tvDialogPositive).performClick()
        // The positive button of the confirm keeps the user on the pay screen.
        assertFalse(pay.isFinishing)
        // WeChat's success opens the paid page (through ARouter), whatever the order's state: that
        // page asks the backend, and the order here is still unpaid.
        wx.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        // The paid page is started from the pay activity for a result, so it shows up in that
        // activity's shadow.
        waitFor("the paid page") { shadowOf(pay).peekNextStartedActivityForResult() != null }
        assertEquals(PaySuccessActivity::class.java.name,
                shadowOf(pay).nextStartedActivityForResult.intent.component?.className)

        pay.onBackPressed()
        // The negative button is the one that gives up the payment and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogNegative).performClick()
        assertTrue(pay.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).resultCode)
    }
}
