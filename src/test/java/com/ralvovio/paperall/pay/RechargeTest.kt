/*
 * Covers the recharge flow against the stub backend. The charge list loads the account header and
 * three offers asynchronously. Tapping an offer starts PayActivity for a result with pay source 3.
 * That PayActivity is then built from the captured intent to check that it hides the goods block.
 * The toolbar's right action opens the recharge history, which is started through the application
 * and so read from its shadow. A second test creates paid and unpaid recharges directly through
 * the API and StubBackend, then checks that the history shows only the paid ones, newest first.
 */
package com.ralvovio.paperall.pay

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import com.ralvovio.paperall.R
import com.ralvovio.paperall.paper.PaperTestSupport
import com.ralvovio.paperall.paper.PaperTestSupport.login
import com.ralvovio.paperall.paper.PaperTestSupport.rows
import com.ralvovio.paperall.waitFor
import com.ralvovio.paperall.ui.charge.ChargeListActivity
import com.ralvovio.paperall.ui.chargehistory.ChargeHistoryListActivity
import com.ralvovio.paperall.ui.pay.PayActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend

/** Recharge: the account header and the offers, an offer on to payment (payFrom 3), and the paid recharges. */
@RunWith(RobolectricTestRunner::class)
class RechargeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = PaperTestSupport.setUp()

    @Test
    fun anOfferGoesToPaymentWithoutTheGoodsDetails() {
        login("13900000421")
        val charge = Robolectric.buildActivity(ChargeListActivity::class.java).setup().get()
        val list = charge.findViewById<RecyclerView>(R.id.rv_list_order)
        // Offers and header arrive separately, so the test waits for both the three rows and the
        // visible header before reading either.
        waitFor("the offers") { list.adapter!!.itemCount == 3 && charge.findViewById<View>(R.id.rl_charge_top).visibility == View.VISIBLE }
        assertEquals("13900000421", charge.findViewById<TextView>(R.id.tv_user_name).text)
        // A freshly logged-in account starts with zero beans.
        assertEquals("0", charge.findViewById<TextView>(R.id.tv_bean_count).text)
        val offers = rows(list)
        assertEquals(listOf("60", "300", "1000"), offers.map { it.findViewById<TextView>(R.id.tv_beans).text.toString() })
        assertEquals("原价¥30.00", offers[1].findViewById<TextView>(R.id.tv_org_price).text)

        // The second offer, the 300-bean one, whose original price is shown struck as 30.00.
        offers[1].performClick()
        waitFor("payment") { shadowOf(charge).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(charge).nextStartedActivityForResult.intent
        assertEquals(PayActivity::class.java.name, intent.component?.className)
        // Pay source 3 is what makes the pay screen treat the order as a recharge.
        assertEquals(3, intent.getIntExtra("INTENT_PAY_FROM", 0))
        val pay = Robolectric.buildActivity(PayActivity::class.java, intent).setup().get()
        // For a recharge the goods details are hidden and only the amount to pay is shown, 28.00
        // here against the 30.00 original price.
        assertEquals(View.GONE, pay.findViewById<View>(R.id.ll_pay_info).visibility)
        assertEquals("实付：28.00元", pay.findViewById<TextView>(R.id.tv_real_price).text.toString())
        pay.onBackPressed()
        assertTrue(pay.isFinishing)
        // Clearing the application's started list makes the next peek see only the history screen.
        shadowOf(app).clearNextStartedActivities()

        charge.findViewById<View>(R.id.toolbar_title_right).performClick()
        // The history is started outside startActivityForResult, so it is read from the
        // application's shadow rather than the activity's.
        waitFor("the recharge history") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(ChargeHistoryListActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun theHistoryListsPaidRechargesOnly() {
        login("13900000422")
        // Two recharges are created and marked paid; markPaid returning true confirms that the
        // backend knew each order.
        val paid = listOf("60", "300").map { runBlocking { ApiClient.apiService.charge(it) }.data!! }
        paid.forEach { assertTrue(StubBackend.markPaid(it.orderId)) }
        // A third recharge is left unpaid and must not appear in the history.
        runBlocking { ApiClient.apiService.charge("1000") }
        val history = Robolectric.buildActivity(ChargeHistoryListActivity::class.java).setup().get()
        assertEquals("充值记录", history.findViewById<TextView>(R.id.toolbar_title).text)
        val list = history.findViewById<RecyclerView>(R.id.rv_list_order)
        waitFor("the recharges") { list.adapter!!.itemCount > 0 }
        // Only rows that carry a bean count are recharge rows; others, such as a footer, are
        // dropped.
        val rows = rows(list).filter { it.findViewById<View>(R.id.mBeans) != null }
        // The list runs newest first, so the 300-bean recharge comes before the 60-bean one.
        assertEquals(listOf("+300金豆", "+60金豆"), rows.map { it.findViewById<TextView>(R.id.mBeans).text.toString() })
        // The top row belongs to paid[1], the later order.
        assertEquals("订单号：${paid[1].orderId}", rows[0].findViewById<TextView>(R.id.mChargeTitle).text)
    }
}
