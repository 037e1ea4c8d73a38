/*
 * Creates orders straight through ApiClient for a freshly logged-in user, marks some of them paid
 * on the stub backend, then opens the order screens through PaperHost and reads their rows. Rows
 * lacking the order views are filtered out and the rest are keyed by title text, so the checks do
 * not depend on row order. The last test drives the list's PageViewModel directly to race a
 * refresh against a load of more.
 */
package com.ralvovio.paperall.paper

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.modifylist.PageViewModel
import app.paging.ListLoadEvent
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.SubmitPaperBean
import com.ralvovio.paperall.paper.PaperTestSupport.login
import com.ralvovio.paperall.paper.PaperTestSupport.rows
import com.ralvovio.paperall.settle
import com.ralvovio.paperall.waitFor
import com.ralvovio.paperall.ui.checklist.CheckListActivity
import com.ralvovio.paperall.ui.document.DocumentPreviewActivity
import com.ralvovio.paperall.ui.modifylist.ModifyListActivity
import com.ralvovio.paperall.ui.pay.PayActivity
import com.ralvovio.paperall.ui.reduce.ReduceActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.StubBackend

/** Check history, the reduce offer and the reduce (modify) list, over orders made on the stub backend. */
@RunWith(RobolectricTestRunner::class)
class OrderListsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The one body text for every order these tests submit.
     */
    private val text = "本文讨论城市公共交通的票价机制与客流变化之间的关系，并提出改进建议。"

    @get:Rule
    val host = PaperHost()

    @Test
    fun checkHistoryOffersTheReportOfFinishedChecksOnly() {
        // Each test logs in with its own number, so the orders it lists are only the ones it made.
        login("13900000301")
        // The first order is marked paid below and the second stays unpaid, so the list holds one
        // of each.
        val done = runBlocking { ApiClient.apiService.submitPaperByCheck("101", "已完成的论文", "张三", text, "0") }.data!!
        runBlocking { ApiClient.apiService.submitPaperByCheck("101", "未支付的论文", "张三", text, "0") }
        StubBackend.markPaid(done.orderId)
        val history = host.start(CheckListActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.rv_list_order)
        // The check is for at least two items; the filter below keeps only rows that have a title
        // view.
        waitFor("the history") { list.adapter!!.itemCount >= 2 }

        val byTitle = rows(list).filter { it.findViewById<View>(R.id.mTitle) != null }
            .associateBy { it.findViewById<TextView>(R.id.mTitle).text.toString() }
        assertEquals(setOf("题目：已完成的论文", "题目：未支付的论文"), byTitle.keys)
        // An unpaid check hides its report button; only the paid one shows it, together with its
        // finished status.
        assertEquals(View.GONE, byTitle.getValue("题目：未支付的论文").findViewById<View>(R.id.mBtn).visibility)
        val report = byTitle.getValue("题目：已完成的论文").findViewById<TextView>(R.id.mBtn)
        assertEquals(View.VISIBLE, report.visibility)
        assertEquals("检测完成", byTitle.getValue("题目：已完成的论文").findViewById<TextView>(R.id.mType).text)

        report.performClick()
        // The report opens asynchronously, so the application's started activities are peeked
        // until it appears.
        waitFor("the report") { shadowOf(app).peekNextStartedActivity() != null }
        val document = shadowOf(app).nextStartedActivity
        assertEquals(DocumentPreviewActivity::class.java.name, document.component?.className)
        assertEquals(done.orderId, document.getStringExtra("orderId"))
    }

    @Test
    fun aReduceOfferShowsItsRowsAndGoesToPaymentAfterABackConfirm() {
        login("13900000302")
        val offer = runBlocking { ApiClient.apiService.submitPaperByReduce("降重论文", "李四", text, "0") }.data!!
        // ReduceActivity loads the offer for the order id that is passed as an extra.
        val reduce = host.start(ReduceActivity::class.java,
            Intent(app, ReduceActivity::class.java).putExtra("orderId", offer.orderInfo!!.orderId))
        val list = reduce.findViewById<RecyclerView>(R.id.rv_list_order)
        // Exactly five label and value rows; their values are checked against the submitted order.
        waitFor("the offer") { list.adapter!!.itemCount == 5 }
        val rows = rows(list).map { it.findViewById<TextView>(R.id.tv_title).text to it.findViewById<TextView>(R.id.tv_content) }
        assertEquals(listOf("报告", "题目", "作者", "字数", "价格"), rows.map { it.first.toString() })
        assertEquals(listOf(offer.paperId, "降重论文", "李四", offer.wordCount, offer.price), rows.map { it.second.text.toString() })
        // The fifth row, the price, is drawn in a fixed colour; 0xFFE70033 is a Long literal in
        // Kotlin, hence toInt to compare it with the Int colour.
        assertEquals(0xFFE70033.toInt(), rows[4].second.currentTextColor)

        reduce.onBackPressed()
        val confirm = ShadowDialog.getLatestDialog()
        // The positive button closes the confirm and keeps the reduce screen open.
        confirm.findViewById<View>(R.id.tvDialogPositive).performClick()
        assertFalse(confirm.isShowing)
        assertFalse(reduce.isFinishing)

        reduce.findViewById<View>(R.id.tv_start_reduce).performClick()
        val pay = shadowOf(reduce).nextStartedActivityForResult.intent
        assertEquals(PayActivity::class.java.name, pay.component?.className)
        // The pay screen gets a from value of 2 and the offer's order as a parcel.
        assertEquals(2, pay.getIntExtra("INTENT_PAY_FROM", 0))
        assertEquals(offer.orderInfo!!.orderId, pay.getParcelableExtra<SubmitPaperBean>("INTENT_PAY_KEY")!!.orderId)

        reduce.onBackPressed()
        // After a second back, the negative button leaves the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogNegative).performClick()
        assertTrue(reduce.isFinishing)
    }

    @Test
    fun theWordOfAFinishedReduceIsMailedToAGivenAddressOnly() {
        login("13900000303")
        val done = runBlocking { ApiClient.apiService.submitPaperByReduce("已降重", "王五", text, "0") }.data!!.orderInfo!!
        runBlocking { ApiClient.apiService.submitPaperByReduce("待支付", "王五", text, "0") }
        StubBackend.markPaid(done.orderId)
        val modify = host.start(ModifyListActivity::class.java)
        val list = modify.findViewById<RecyclerView>(R.id.rv_list_order)
        waitFor("the list") { list.adapter!!.itemCount >= 2 }
        val byTitle = rows(list).filter { it.findViewById<View>(R.id.btn_send_email) != null }
            .associateBy { it.findViewById<TextView>(R.id.tv_title).text.toString() }
        // An unpaid reduce order cannot be mailed; only the paid one can.
        assertFalse(byTitle.getValue("题目：待支付").findViewById<View>(R.id.btn_send_email).isEnabled)
        val get = byTitle.getValue("题目：已降重").findViewById<TextView>(R.id.btn_send_email)
        assertTrue(get.isEnabled)

        get.performClick()
        val input = ShadowDialog.getLatestDialog()
        // An empty address keeps the dialog open and sends nothing.
        input.findViewById<View>(R.id.tv_dialog_ok).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(input.isShowing)
        assertTrue(StubBackend.sentReports().none { it.contains(done.orderId) })

        // An address without an @ is refused with a format toast, and the dialog stays open.
        input.findViewById<EditText>(R.id.et_dialog_content).setText("wangwu")
        input.findViewById<View>(R.id.tv_dialog_ok).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "邮箱格式不正确" }
        assertTrue(input.isShowing)

        input.findViewById<EditText>(R.id.et_dialog_content).setText("wangwu@example.com")
        input.findViewById<View>(R.id.tv_dialog_ok).performClick()
        // A valid address closes the dialog, and the stub backend records a report line that
        // starts with the address and the order id.
        waitFor("the mail") { !input.isShowing }
        assertEquals("报告将发送至wangwu@example.com", ShadowToast.getTextOfLatestToast())
        assertTrue(StubBackend.sentReports().any { it.startsWith("wangwu@example.com " + done.orderId) })
    }

    @Test
    fun aRefreshWhileMoreIsLoadingShowsTheFirstReducePageAlone() {
        login("13900000304")
        // Eleven orders make a full first page of ten and a second page of one.
        repeat(11) { runBlocking { ApiClient.apiService.submitPaperByReduce("降重$it", "王五", text, "0") } }
        val model = host.start(ModifyListActivity::class.java).getViewModel<PageViewModel>()
        waitFor("the first page") { model.getItems().size == 10 && model.getLoadState().value == ListLoadEvent.COMPLETE }
        val firstPage = model.getItems().toList()

        // loadMore and refresh are started back to back, so the refresh begins while the second
        // page is still loading.
        model.loadMore()
        model.refresh()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        waitFor("the refresh") { model.getLoadState().value == ListLoadEvent.COMPLETE }
        settle()
        // Had the second page landed after the refresh, the list would hold eleven items; instead
        // it must equal the ten of the first page.
        assertEquals(firstPage, model.getItems())
    }
}
