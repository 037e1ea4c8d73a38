/*
 * Robolectric tests that drive real activities and fragments against the shared stub backend and
 * check what the user sees and where clicks lead. Each test builds its screen with
 * Robolectric.buildActivity, acts through performClick or the web bridge, and waits with waitFor
 * or nextStarted because replies and route starts arrive off the main thread. The tall screen
 * qualifier keeps all mine-tab menu rows laid out at once. Tests that log in use distinct phone
 * numbers, and state changed on the shared stub, such as a published version, is undone before the
 * test ends.
 */
package com.ralvovio.paperall.account

import com.ralvovio.paperall.nextStarted
import com.ralvovio.paperall.waitFor
import com.ralvovio.paperall.paper.PaperTestSupport.login
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.service.ServiceLocator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvovio.paperall.R
import com.ralvovio.paperall.TestBackend
import com.ralvovio.paperall.share.SocialShareActivity
import com.ralvovio.paperall.ui.contact.ContactActivity
import com.ralvovio.paperall.ui.feedback.FeedbackActivity
import com.ralvovio.paperall.ui.goods.GoodsListActivity
import com.ralvovio.paperall.ui.home.HomeActivity
import com.ralvovio.paperall.ui.login.LoginActivity
import com.ralvovio.paperall.ui.settings.SettingsActivity
import com.ralvovio.paperall.ui.web.WebViewActivity
import com.tencent.smtt.sdk.WebView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.StubBackend

/** Mine tab, feedback, settings, contact and the web view, against the stub backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class AccountJobsTest {

    /**
     * Read on each use, so every test gets Robolectric's current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Ensures the stub is running and ApiClient points at it before any screen sends a
        // request.
        TestBackend.start()
    }

    @Test
    fun mineTabShowsTheUserAndTheServersMenuRowsWhichNavigate() {
        // A distinct number keeps this test's account apart from the accounts of other tests.
        login("13900000201")
        val tab = mineTab()
        val rows = tab.findViewById<RecyclerView>(R.id.rv_list_date)
        // childCount counts only laid-out rows, so this waits until all seven rows are bound and
        // on screen.
        waitFor("menu rows") { rows.childCount == 7 }
        assertEquals("13900000201", tab.findViewById<TextView>(R.id.tv_user_name).text.toString())
        // A freshly logged-in account shows a bean count of zero.
        assertEquals("0", tab.findViewById<TextView>(R.id.tv_bean_count).text.toString())
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.txt_share_item_name) }
        assertEquals(listOf("我的订单", "查重记录", "降重记录", "兑换码", "意见反馈", "联系客服", "设置"), titles.map { it.text.toString() })
        // Index 3 must render in the color its menu entry carries.
        assertEquals(Color.parseColor("#FF5234"), titles[3].currentTextColor)
        // Index 4 is the feedback row; its click must route to FeedbackActivity.
        rows.getChildAt(4).performClick()
        assertEquals(FeedbackActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun loggedOutMineTabLeadsToLogin() {
        val tab = mineTab()
        val name = tab.findViewById<TextView>(R.id.tv_user_name)
        // Without a login, the name field shows the login hint once the tab's data has loaded.
        waitFor("logged-out text") { name.text.toString() == app.getString(R.string.account_login_hint) }
        name.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component?.className)
        tab.findViewById<View>(R.id.ll_charge_bean).performClick()
        val next = nextStarted()
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        // The login screen receives the recharge route it was headed for in PATH_ACTIVITY_KEY.
        assertEquals("/jump/recharge", next.getStringExtra("PATH_ACTIVITY_KEY"))
    }

    @Test
    fun feedbackRefusesEmptyTextThenSubmits() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Whitespace-only text counts as empty and must be refused with a toast.
        feedback.findViewById<EditText>(R.id.et_content).setText("   ")
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals(app.getString(R.string.feedback_hint_3), ShadowToast.getTextOfLatestToast())

        feedback.findViewById<EditText>(R.id.et_content).setText("报告下载太慢")
        feedback.findViewById<EditText>(R.id.et_contact).setText("qq 123")
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        // Success shows as the activity finishing after the reply arrives.
        waitFor("submit") { feedback.isFinishing }
        assertEquals(app.getString(R.string.feedback_hint_2), ShadowToast.getTextOfLatestToast())
        // The stub records the content and the contact joined by a pipe.
        assertTrue(StubBackend.feedbacks().contains("报告下载太慢 | qq 123"))
    }

    @Test
    fun settingsChecksForUpdatesAndDeletesTheAccountAfterConfirming() {
        login("13900000202")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("当前版本 1.0.0", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        // Publishing a newer version on the stub lets the update check find one; the finally block
        // withdraws it so later tests on the same stub see none.
        StubBackend.publishVersion("android", "9.9.9", "新版本")
        try {
            settings.findViewById<View>(R.id.tv_check_for_updates).performClick()
            waitFor("update dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvDialogTitle)?.text?.contains("9.9.9") == true }
        } finally {
            StubBackend.withdrawVersion("android", "9.9.9")
        }

        settings.findViewById<View>(R.id.tv_delete_account).performClick()
        // Confirms the delete dialog through its positive button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogPositive).performClick()
        waitFor("account deleted") { settings.isFinishing }
        // Deletion leaves settings finished with RESULT_OK and the session logged out.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertFalse(ServiceLocator.getLoginService().isLoggedIn())
        // A direct blocking API call confirms that the server no longer returns user info for this
        // session.
        assertNull(runBlocking { ApiClient.apiService.getPersonInfo() }.data?.userInfo)

        // A fresh settings screen after deletion hides both the logout and the delete actions.
        val loggedOut = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(View.GONE, loggedOut.findViewById<View>(R.id.tv_logout).visibility)
        assertEquals(View.GONE, loggedOut.findViewById<View>(R.id.tv_delete_account).visibility)
    }

    @Test
    fun contactWithoutQqToastsAndCloses() {
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // contact screen takes its not-found path.
        shadowOf(app).checkActivities(true)
        val contact = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.can_not_find_qq), ShadowToast.getTextOfLatestToast())
        assertTrue(contact.isFinishing)
    }

    @Test
    fun webPageCommandsReachTheNativeChannel() {
        val url = TestBackend.url + "/h5/news/0"
        val intent = Intent(app, WebViewActivity::class.java).putExtra("url", url).putExtra("title", "资讯")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("资讯", web.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // The X5 WebView wraps a system WebView, reached through view, whose shadow reports loaded
        // URLs and registered JavaScript interfaces.
        val inner = web.findViewById<WebView>(R.id.x5wv).view as android.webkit.WebView
        assertEquals(url, shadowOf(inner).lastLoadedUrl)

        val bridge = shadowOf(inner).getJavascriptInterface("WebViewJavascriptBridge")
        // callHandler is invoked reflectively with a handler name, a JSON message and a callback
        // name; setAccessible permits the call even if the bridge class is not public.
        val call = bridge.javaClass.getMethod("callHandler", String::class.java, String::class.java, String::class.java).apply { isAccessible = true }
        // A share command opens the share screen and passes the inner data string unchanged as
        // protocol.
        call.invoke(bridge, "nativeChannel", """{"name":"share","data":"{\"shareConfig\":[]}"}""", null)
        val share = nextStarted()
        assertEquals(SocialShareActivity::class.java.name, share.component?.className)
        assertEquals("""{"shareConfig":[]}""", share.getStringExtra("protocol"))
        // A jump with the app scheme routes to the goods list.
        call.invoke(bridge, "nativeChannel", """{"name":"jump","data":"ppaper://jump/goodslist?type=0"}""", null)
        assertEquals(GoodsListActivity::class.java.name, nextStarted().component?.className)
        // An unsupported command answers the named callback by loading a javascript: URL that
        // carries the error text.
        call.invoke(bridge, "nativeChannel", """{"name":"pay","data":"1"}""", "cb")
        waitFor("error answer") { shadowOf(inner).lastLoadedUrl == "javascript:cb(\"Can't handle this action: pay\")" }
        // A page from another host opens no app route: its jump gets the error answer.
        web.findViewById<WebView>(R.id.x5wv).loadUrl("https://elsewhere.example/page")
        call.invoke(bridge, "nativeChannel", """{"name":"jump","data":"ppaper://jump/goodslist?type=0"}""", "cb")
        waitFor("refusal") { shadowOf(inner).lastLoadedUrl == "javascript:cb(\"Can't handle this action: jump\")" }
    }

    /** The mine tab's view, with the tab selected in HomeActivity. */
    private fun mineTab(): View {
        // setup runs the activity through create, start and resume, so its fragments exist.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Selecting this nav item makes the mine fragment, tagged setting, available.
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_my
        return home.supportFragmentManager.findFragmentByTag("setting")!!.requireView()
    }

}
