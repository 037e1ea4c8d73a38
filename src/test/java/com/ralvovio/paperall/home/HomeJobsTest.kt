/*
 * Drives the home screen, the goods list and the news list as real activities under Robolectric,
 * each test starting the stub backend and then waiting on view text or view-model state rather
 * than on fixed delays. The home tests read the recycler's attached rows, the tagged tab
 * fragments, the agreement and update dialogs and the stored agreement flag. The list tests page,
 * tap rows and check which activity intent is started next. The tall screen in @Config keeps
 * enough feed rows attached for the holder checks. A published version is withdrawn in a finally
 * block, and the goods test logs out again before its last assertions.
 */
package com.ralvovio.paperall.home

import com.ralvovio.paperall.nextStarted
import com.ralvovio.paperall.waitFor
import com.ralvovio.paperall.paper.PaperTestSupport.login
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.HomeFragment
import app.main.MainViewModel
import app.service.ServiceLocator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvovio.paperall.R
import com.ralvovio.paperall.TestBackend
import com.ralvovio.paperall.ui.goods.GoodsListActivity
import com.ralvovio.paperall.ui.home.HomeActivity
import com.ralvovio.paperall.ui.home.holder.*
import com.ralvovio.paperall.ui.login.LoginActivity
import com.ralvovio.paperall.ui.news.NewsListActivity
import com.ralvovio.paperall.ui.paper.PaperCheckActivity
import com.ralvovio.paperall.ui.web.WebViewActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.StubBackend

/** Home tabs and feed, the update check, the goods list and the news list, against the stub backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class HomeJobsTest {

    /**
     * A getter, so each access returns the Application Robolectric set up for the current test
     * rather than one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Started before every test so every screen below has a backend to load from; the address
        // it returns is not needed here.
        TestBackend.start()
    }

    @Test
    fun homeFeedShowsEachRowByItsHolderAndARowTapNavigates() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_list_home)
        // The feed loads asynchronously, so the holder checks wait until this text appears among
        // the list's rows.
        waitFor("home rows") { texts(rv).contains("行业资讯") }

        // A RecyclerView only has children for attached rows, in screen order; the tall screen
        // keeps at least eight attached so the first eight row types can be compared.
        val holders = (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)).javaClass }
        assertEquals(listOf(MainTopRvHolder::class.java, MainTopItemHolder::class.java, MainCheckHolder::class.java,
                MainGapHolder::class.java, MainTitleHolder::class.java, MainAdRvHolder::class.java,
                MainOtherCheckRvHolder::class.java, MainTitleHolder::class.java), holders.take(8))
        assertTrue(texts(rv).containsAll(listOf("免费自查", "粘贴文本，立即查看重复率", "热门服务", "没有更多了")))

        // Child 7 is the eighth row, the second MainTitleHolder in the list above, and its button
        // opens the news list.
        val newsTitle = rv.getChildAt(7)
        newsTitle.findViewById<View>(R.id.btn).performClick()
        assertEquals(NewsListActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun agreeingStoresTheAgreementAndTabsSwitchAndBackGoesHome() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val activity = controller.get()
        // On a first start, with no stored agreement, the agreement dialog is the latest one
        // shown.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("使用协议和隐私政策", dialog.findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        dialog.findViewById<View>(R.id.tvDialogPositive).performClick()
        assertFalse(dialog.isShowing)
        // Accepting stores first_agree in the paperall preferences; the declining test checks that
        // it stays false.
        assertTrue(app.getSharedPreferences("paperall", Context.MODE_PRIVATE).getBoolean("first_agree", false))

        // A second HomeActivity, started after the flag is stored, must leave the count of shown
        // dialogs unchanged.
        val shown = ShadowDialog.getShownDialogs().size
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        val tags = listOf("home", "report", "setting")
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // Each step selects a tab and expects its fragment alone, by tag, to be not hidden; the !!
        // fails the check if a tagged fragment is missing rather than hidden.
        for ((item, tag) in listOf(R.id.navigation_report to "report", R.id.navigation_my to "setting", R.id.navigation_home to "home")) {
            nav.selectedItemId = item
            // Idling the main looper runs the fragment transaction that the tab selection queued.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(tag), tags.filter { activity.supportFragmentManager.findFragmentByTag(it)!!.isHidden.not() })
        }

        // Back on the home tab starts the launcher's home screen and keeps this activity running
        // instead of finishing it.
        activity.onBackPressed()
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME))
        assertFalse(activity.isFinishing)

        // Recreated on the report tab: the three restored fragments alone, report shown, tabs still switch.
        nav.selectedItemId = R.id.navigation_report
        // Recreating with report selected restores the fragments from saved state; a count of
        // exactly three tagged fragments means none were added again on top of the restored ones.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val again = controller.get().supportFragmentManager
        assertEquals(3, again.fragments.count { it.tag in tags })
        assertEquals(listOf("report"), tags.filter { again.findFragmentByTag(it)!!.isHidden.not() })
        controller.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("home"), tags.filter { again.findFragmentByTag(it)!!.isHidden.not() })
    }

    @Test
    fun decliningTheAgreementLeaves() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Declining finishes the activity and leaves the agreement flag unset.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogNegative).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(app.getSharedPreferences("paperall", Context.MODE_PRIVATE).getBoolean("first_agree", false))
    }

    @Test
    fun updateDialogShowsOnlyForANewerVersion() {
        // Builds a new HomeActivity and waits until the home fragment's MainViewModel holds an
        // update answer, so any update dialog has had its chance to show.
        fun checkUpdate() {
            val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            val fragment = activity.supportFragmentManager.findFragmentByTag("home") as HomeFragment
            val viewModel = fragment.getViewModel(MainViewModel::class)
            waitFor("update check") { viewModel.updateInfo.value != null }
        }
        checkUpdate()
        // With no newer version published, the latest dialog is still the agreement dialog, so no
        // update dialog was shown over it.
        assertEquals("使用协议和隐私政策", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogTitle).text.toString())

        // Publishing a higher version makes the next check show a dialog whose title carries that
        // version.
        StubBackend.publishVersion("android", "9.9.9", "test")
        try {
            checkUpdate()
            assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogTitle).text.contains("9.9.9"))
        } finally {
            // Withdrawn in finally so the published version does not reach later checks, even when
            // the assertion fails.
            StubBackend.withdrawVersion("android", "9.9.9")
        }
    }

    @Test
    fun goodsListPagesWithBadgesAndATapGoesToLoginOrToTheGoodsJump() {
        // Logged out first, so the first row tap below must go to login.
        ServiceLocator.getLoginService().logout()
        val activity = goodsList("0")
        val rv = activity.findViewById<RecyclerView>(R.id.rv_list)
        waitFor("goods") { texts(rv).contains("文本查重") }
        assertTrue(texts(rv).containsAll(listOf("本科论文查重", "¥2.00/千字", "收费", "免费查重", "免费")))

        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // The test requires autoLoadMore to report a started load, so it first waits for the first
        // page's refresh to return to the idle state.
        waitFor("refresh to settle") { refresh.state == RefreshState.None }
        assertTrue(refresh.autoLoadMore())
        // The end-of-list text appears once the second page turns out to be the last.
        waitFor("second page") { texts(rv).contains("没有更多了") }
        assertTrue(texts(rv).contains("期刊论文查重"))
        // Bound again with the second page, each badge keeps the colour of its own type.
        val badges = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_type) }
        // The comparison is on sets of text and colour pairs. A paid badge bound with the free
        // colour, or the reverse, would add a third pair and fail.
        assertEquals(setOf("收费" to Color.parseColor("#0091FF"), "免费" to Color.parseColor("#0BC187")),
            badges.map { it.text.toString() to (it.background as GradientDrawable).color!!.defaultColor }.toSet())

        rv.getChildAt(0).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component?.className)

        login("13800000000")
        rv.getChildAt(0).performClick()
        val next = nextStarted()
        // Logged out before the assertions, so a failure does not leave the login service logged
        // in.
        ServiceLocator.getLoginService().logout()
        assertEquals(PaperCheckActivity::class.java.name, next.component?.className)
        assertEquals("101", next.getStringExtra("goodsId"))
        assertEquals("0", next.getStringExtra("type"))
    }

    @Test
    fun goodsListOfATypeWithNoGoodsShowsTheEmptyView() {
        // Type 9 has no goods on the stub backend, so the list is replaced by the empty view.
        val activity = goodsList("9")
        val empty = activity.findViewById<View>(R.id.empty_layout)
        waitFor("empty view") { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rv_list).visibility)
    }

    @Test
    fun newsListShowsTitleSourceTimeAndATapOpensTheRowsPage() {
        val activity = Robolectric.buildActivity(NewsListActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_list)
        waitFor("news") { texts(rv).contains("毕业季论文查重指南") }
        assertTrue(texts(rv).containsAll(listOf("来源：纸检学堂", "2024-05-06", "如何正确引用参考文献")))

        rv.getChildAt(0).performClick()
        val next = nextStarted()
        assertEquals(WebViewActivity::class.java.name, next.component?.className)
        assertTrue(next.getStringExtra("url")!!.endsWith("/h5/news/0"))
    }

    /**
     * Builds a GoodsListActivity whose intent carries the goods type as the string extra type.
     */
    private fun goodsList(type: String): Activity =
        Robolectric.buildActivity(GoodsListActivity::class.java, Intent(app, GoodsListActivity::class.java).putExtra("type", type))
            .setup().get()


    /**
     * Collects the text of every TextView under view, depth first in child order. Views are not
     * filtered by visibility, so hidden text counts too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

}
