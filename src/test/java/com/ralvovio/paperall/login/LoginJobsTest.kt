/*
 * Runs the login flows end to end. Routes are opened through RouteHelper and the started intents
 * are read back. The phone login screen is driven with a code fetched from the stub backend. API
 * calls are made directly to see whether login headers are still sent. The route test moves the
 * login screen through pause, stop, restart and resume by hand, so the phone screen's result
 * reaches it as it would on a device.
 */
package com.ralvovio.paperall.login

import com.ralvovio.paperall.nextStarted
import com.ralvovio.paperall.waitFor
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.api.ApiClient
import app.router.RouteHelper
import app.service.ServiceLocator
import com.ralvovio.paperall.R
import com.ralvovio.paperall.TestBackend
import com.ralvovio.paperall.ui.charge.ChargeListActivity
import com.ralvovio.paperall.ui.login.LoginActivity
import com.ralvovio.paperall.ui.login.phone.PhoneLoginActivity
import com.ralvovio.paperall.ui.news.NewsListActivity
import com.ralvovio.paperall.ui.settings.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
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

/** Phone login, the login interceptor and logout, from the app's start against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.start()
    }

    @Test
    fun phoneLoginWithTheIssuedCodeOpensTheBlockedRoute() {
        // No one is logged in, so a route with login=1 is diverted to the login screen, which
        // carries the blocked path.
        RouteHelper.navigate("ppaper://jump/recharge?login=1")
        val toLogin = nextStarted()
        assertEquals(LoginActivity::class.java.name, toLogin.component?.className)
        assertEquals("/jump/recharge", toLogin.getStringExtra("PATH_ACTIVITY_KEY"))

        val loginScreen = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup()
        val login = loginScreen.get()
        // Only phone login is offered; the two other login layouts are hidden.
        assertEquals(View.GONE, login.findViewById<View>(R.id.layout_wechat_login).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.layout_qq_login).visibility)
        login.findViewById<View>(R.id.layout_phone_login).performClick()
        // The peek waits without consuming the intent, which the next line then takes.
        waitFor("phone login") { shadowOf(login).peekNextStartedActivityForResult() != null }
        val toPhone = shadowOf(login).nextStartedActivityForResult
        // Paused and stopped, as a device would do while the phone screen is on top.
        loginScreen.pause().stop()

        val phone = login(toPhone.intent, "13800000001")
        waitFor("login result") { phone.isFinishing }
        // The phone screen finishes with result code 3, the code that the login screen is handed
        // below.
        assertEquals(3, shadowOf(phone).resultCode)
        assertTrue(ServiceLocator.getLoginService().isLoggedIn())

        // The steps run as restart, then the result, then resume: the order in which Android
        // delivers a result to an activity coming back to the front.
        loginScreen.restart()
        shadowOf(login).receiveResult(toPhone.intent, 3, null)
        loginScreen.resume()
        waitFor("the blocked route") { shadowOf(login).peekNextStartedActivityForResult() != null }
        assertEquals(ChargeListActivity::class.java.name,
                shadowOf(login).nextStartedActivityForResult.intent.component?.className)
        // Half a second and an idle give a second navigation time to be started; draining every
        // remaining started intent then shows that the route opened only once.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // generateSequence stops at the first null, so it takes every intent still queued.
        val again = generateSequence { shadowOf(login).nextStartedActivityForResult }.map { it.intent.component?.className }
        assertFalse("the route opens once", ChargeListActivity::class.java.name in again.toList())
    }

    @Test
    fun aWrongCodeIsRefusedWithTheServersMessage() {
        // Code 0 differs from the issued code, so the backend refuses it.
        val phone = login(Intent(app, PhoneLoginActivity::class.java), "13800000002", "0")
        // The screen shows a general failure toast and the server's own message, and it stays open
        // with no one logged in.
        waitFor("the refusal") { ShadowToast.showedToast("登录失败") }
        assertTrue(ShadowToast.showedToast("验证码错误"))
        assertFalse(phone.isFinishing)
        assertFalse(ServiceLocator.getLoginService().isLoggedIn())
    }

    @Test
    fun interceptorLetsOpenRoutesThroughAndSendsGatedOnesToLogin() {
        RouteHelper.navigate("ppaper://jump/newslist")
        assertEquals(NewsListActivity::class.java.name, nextStarted().component?.className)

        // The extra query parameter from is passed on to the login screen along with the blocked
        // path, so it survives the detour.
        RouteHelper.navigate("ppaper://jump/orderlist?login=1&from=push")
        val toLogin = nextStarted()
        assertEquals(LoginActivity::class.java.name, toLogin.component?.className)
        assertEquals("/jump/orderlist", toLogin.getStringExtra("PATH_ACTIVITY_KEY"))
        assertEquals("push", toLogin.getStringExtra("from"))
    }

    @Test
    fun logoutFromSettingsClearsTheLoginHeaders() {
        val phone = login(Intent(app, PhoneLoginActivity::class.java), "13800000003")
        waitFor("login") { phone.isFinishing }
        // While logged in, the order history call answers 10000; after logout the same call
        // answers 10002, which is how the test sees that the headers are gone.
        assertEquals(10000, runBlocking { ApiClient.apiService.getOrderHistory(1) }.code)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tv_logout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogPositive).performClick()
        // Idling lets the confirmed logout finish on the main looper before the login state is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(ServiceLocator.getLoginService().isLoggedIn())
        assertEquals(10002, runBlocking { ApiClient.apiService.getOrderHistory(1) }.code)
    }

    /** Starts the phone login screen, asks for a code and logs in with it (or with [code]). */
    private fun login(intent: Intent, mobile: String, code: String? = null): PhoneLoginActivity {
        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java, intent).setup().get()
        phone.findViewById<EditText>(R.id.et_phone).setText(mobile)
        phone.findViewById<View>(R.id.tv_get_code).performClick()
        // The code is issued asynchronously, so the helper waits until the stub backend holds one
        // for this number.
        waitFor("a code") { StubBackend.codeFor(mobile) != null }
        phone.findViewById<EditText>(R.id.et_code).setText(code ?: StubBackend.codeFor(mobile))
        // Returns right after the tap; callers wait for the outcome themselves.
        phone.findViewById<View>(R.id.btn_login).performClick()
        return phone
    }

}
