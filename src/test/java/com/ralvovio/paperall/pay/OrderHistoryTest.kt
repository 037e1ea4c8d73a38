package com.ralvovio.paperall.pay

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.os.Looper
import app.api.ApiClient
import app.order.viewmodel.OrderHistoryFragment
import app.paging.ListLoadEvent
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.SubmitPaperBean
import com.ralvovio.paperall.paper.PaperTestSupport
import com.ralvovio.paperall.paper.PaperTestSupport.login
import com.ralvovio.paperall.paper.PaperTestSupport.rows
import com.ralvovio.paperall.settle
import com.ralvovio.paperall.waitFor
import com.ralvovio.paperall.ui.orderhistory.OrderHistoryActivity
import com.ralvovio.paperall.ui.pay.PayActivity
import com.ralvovio.paperall.ui.pay.PaySuccessActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.StubBackend

/** Order history over two orders made on the stub backend: pay goes on to payment or the paid page; cancel asks first. */
@RunWith(RobolectricTestRunner::class)
class OrderHistoryTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val text = "本文讨论城市公共交通的票价机制与客流变化之间的关系，并提出改进建议。"

    @Before
    fun setUp() = PaperTestSupport.setUp()

    @Test
    fun unpaidOrdersGoToPaymentAndPaidOnesToThePaidPage() {
        login("13900000411")
        val unpaid = submit("待支付论文")
        val paid = submit("已支付论文")
        val history = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        assertEquals("我的订单", history.findViewById<TextView>(R.id.toolbar_title).text)
        val rows = rowsOf(history)
        assertEquals(setOf("待支付论文", "已支付论文"), rows.keys)
        assertEquals("订单号：${unpaid.orderId}", rows.getValue("待支付论文").findViewById<TextView>(R.id.item_order_history_id).text)

        rows.getValue("待支付论文").findViewById<View>(R.id.item_order_go_to_pay).performClick()
        waitFor("payment") { shadowOf(history).peekNextStartedActivityForResult() != null }
        val pay = shadowOf(history).nextStartedActivityForResult
        assertEquals(PayActivity::class.java.name, pay.intent.component?.className)
        assertEquals(1000, pay.requestCode and 0xffff)
        assertEquals(1, pay.intent.getIntExtra("INTENT_PAY_FROM", 0))
        assertEquals(unpaid.orderId, pay.intent.getParcelableExtra<SubmitPaperBean>("INTENT_PAY_KEY")!!.orderId)
        shadowOf(app).clearNextStartedActivities()

        assertTrue(StubBackend.markPaid(paid.orderId))
        rows.getValue("已支付论文").findViewById<View>(R.id.item_order_go_to_pay).performClick()
        waitFor("the paid page") { shadowOf(app).peekNextStartedActivity() != null }
        val done = shadowOf(app).nextStartedActivity
        assertEquals(PaySuccessActivity::class.java.name, done.component?.className)
        assertFalse(done.getBooleanExtra("INTENT_CASH_PAID_KEY", true))

        val page = Robolectric.buildActivity(PaySuccessActivity::class.java, done).setup().get()
        assertEquals("支付方式：金豆", page.findViewById<TextView>(R.id.tv_pay_way).text)
        assertEquals("支付金额：0", page.findViewById<TextView>(R.id.tv_pay_money).text)
        assertEquals("报告生成后可在“报告”页查看和下载", page.findViewById<TextView>(R.id.tv_tips).text)
        page.findViewById<View>(R.id.tv_pay_finish).performClick()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun cancelAsksFirstAndAPaidOrderIsNotCancelled() {
        login("13900000412")
        submit("要取消的论文")
        val paid = submit("付过的论文")
        val history = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        var rows = rowsOf(history)

        assertTrue(StubBackend.markPaid(paid.orderId))
        rows.getValue("付过的论文").findViewById<View>(R.id.item_cancel_pay).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogPositive).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "订单取消失败，请重试" }

        rows.getValue("要取消的论文").findViewById<View>(R.id.item_cancel_pay).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("确定要取消该订单吗？", confirm.findViewById<TextView>(R.id.tvDialogMessage).text)
        confirm.findViewById<View>(R.id.tvDialogNegative).performClick()
        assertFalse(confirm.isShowing)
        rows.getValue("要取消的论文").findViewById<View>(R.id.item_cancel_pay).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogPositive).performClick()
        waitFor("the cancel") { ShadowToast.getTextOfLatestToast() == "订单取消成功" }

        waitFor("the refreshed list") { rowsOf(history).getValue("要取消的论文").findViewById<View>(R.id.item_cancel_pay).visibility == View.GONE }
        rows = rowsOf(history)
        assertEquals(View.GONE, rows.getValue("付过的论文").findViewById<View>(R.id.item_order_go_to_pay).visibility)
    }

    @Test
    fun aRefreshWhileMoreIsLoadingShowsTheFirstPageAlone() {
        login("13900000413")
        (1..11).forEach { submit("论文$it") }
        val history = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        val model = history.supportFragmentManager.fragments.filterIsInstance<OrderHistoryFragment>().single().mViewModel
        waitFor("the first page") { model.orderList.size == 10 && model.pageState.value == ListLoadEvent.COMPLETE }
        val firstPage = model.orderList.toList()

        model.loadMore()
        model.refresh()
        shadowOf(Looper.getMainLooper()).idle()
        waitFor("the refresh") { model.pageState.value == ListLoadEvent.COMPLETE }
        settle()
        assertEquals(firstPage, model.orderList)
    }

    private fun submit(title: String) =
        runBlocking { ApiClient.apiService.submitPaperByCheck("101", title, "张三", text, "0") }.data!!

    /** The order rows by title, once the list has loaded them (and, after a refresh, their new state). */
    private fun rowsOf(history: OrderHistoryActivity): Map<String, View> {
        val list = history.findViewById<RecyclerView>(R.id.rv_list_order)
        waitFor("the orders") { list.adapter!!.itemCount >= 2 && list.visibility == View.VISIBLE }
        return rows(list).filter { it.findViewById<View>(R.id.item_order_history_title) != null }
            .associateBy { it.findViewById<TextView>(R.id.item_order_history_title).text.toString() }
    }
}
