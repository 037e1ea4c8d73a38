package com.ralvovio.paperall.pay

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import app.api.ApiClient
import com.ralvovio.paperall.R
import com.ralvovio.paperall.paper.PaperTestSupport
import com.ralvovio.paperall.paper.PaperTestSupport.login
import com.ralvovio.paperall.waitFor
import com.ralvovio.paperall.ui.coupon.CouponActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Coupon redeem: the button follows the input, a redeemed code adds beans, a used code gets the server's message. */
@RunWith(RobolectricTestRunner::class)
class CouponTest {

    @Before
    fun setUp() = PaperTestSupport.setUp()

    @Test
    fun aCodeRedeemsOnceAndAUsedCodeIsRefused() {
        login("13900000431")
        val first = Robolectric.buildActivity(CouponActivity::class.java).setup().get()
        val button = first.findViewById<Button>(R.id.btn_exchange)
        assertFalse(button.isEnabled)
        first.findViewById<EditText>(R.id.et_coupon).setText(" WELCOME 100 ")
        assertTrue(button.isEnabled)
        button.performClick()
        waitFor("the redeem") { first.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(first).resultCode)
        assertEquals("兑换成功，获得100金豆", ShadowToast.getTextOfLatestToast())
        assertEquals(100, runBlocking { ApiClient.apiService.getPersonInfo() }.data!!.userAccountInfo!!.count)

        val again = Robolectric.buildActivity(CouponActivity::class.java).setup().get()
        again.findViewById<EditText>(R.id.et_coupon).setText("WELCOME100")
        again.findViewById<Button>(R.id.btn_exchange).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "兑换码已被使用" }
        assertFalse(again.isFinishing)
    }
}
