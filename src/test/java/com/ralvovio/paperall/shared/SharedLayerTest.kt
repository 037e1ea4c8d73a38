/*
 * Checks the shared layer the screens rely on. Every screen ViewModel resolves from the Koin
 * modules that App starts, and repositories turn stub backend replies into ResultBean values.
 * NewsListActivity's list binder shows exactly one of list, empty and error view for each
 * ListLoadEvent. The paging test fills the backend with eleven paid orders and recharges, then
 * runs the same refresh-during-load-more sequence on six paged ViewModels through one local
 * helper. Last, the Alipay EncryptedStorage round-trips two values written under separate keys in
 * one file.
 */
package com.ralvovio.paperall.shared

import com.ralvovio.paperall.settle
import com.ralvovio.paperall.waitFor
import com.alipay.apmobilesecuritysdk.storage.EncryptedStorage
import android.os.Environment
import android.os.Looper
import app.api.ApiClient
import com.ralvovio.paperall.paper.PaperTestSupport
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.PersonViewModel
import app.agreement.LoginViewModel
import app.charge.history.ChargeHistoryViewModel
import app.checklist.CheckListViewModel
import app.coupon.CouponRepository
import app.coupon.CouponViewModel
import app.feedback.FeedbackViewModel
import app.file.search.FileListViewModel
import app.login.phone.PhoneLoginViewModel
import app.main.MainViewModel
import app.modifylist.PageViewModel
import app.news.list.NewsListViewModel
import app.order.OrderViewModel
import app.order.viewmodel.OrderHistoryViewModel
import app.paging.ListLoadEvent
import app.paging.charge.ChargeViewModel
import app.paging.defaultstate.DocumentPreviewViewModel
import app.paper.PaperUploadViewModel
import app.pay.support.SettingsViewModel
import app.reduce.ReduceViewModel
import app.report.ReportViewModel
import app.shared.main.ui.goods.GoodsListViewModel
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.ChargeBean
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.ui.news.NewsListActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** Koin's app modules, the repository base against the stub backend, and the list state binding. */
@RunWith(RobolectricTestRunner::class)
class SharedLayerTest {

    @Before
    fun setUp() = PaperTestSupport.setUp()

    @Test
    fun everyScreenViewModelResolvesFromAppModulesAndRepositoriesParseStubReplies() {
        // App.onCreate started Koin with ModuleRegistry.appModules.
        val koin = GlobalContext.get().koin
        // Each class is fetched with no qualifier or parameters, and isInstance confirms that Koin
        // returned that type.
        listOf(ChargeHistoryViewModel::class, ChargeViewModel::class, CheckListViewModel::class, CouponViewModel::class,
            DocumentPreviewViewModel::class, FeedbackViewModel::class, FileListViewModel::class, GoodsListViewModel::class,
            LoginViewModel::class, MainViewModel::class, NewsListViewModel::class, OrderHistoryViewModel::class,
            OrderViewModel::class, PageViewModel::class, PaperUploadViewModel::class, PersonViewModel::class,
            PhoneLoginViewModel::class, ReduceViewModel::class, ReportViewModel::class, SettingsViewModel::class
        ).forEach { assertTrue(it.isInstance(koin.get<Any>(it, null, null))) }

        val charge = koin.get<ChargeViewModel>(ChargeViewModel::class, null, null)
        // The repository is called directly, so the parse of the stub's reply is checked without
        // any screen.
        val offers = runBlocking { charge.repository.requestChargeList() }
        // The first offer parses into a ChargeBean of 60 beans at 6.00 for both prices.
        assertEquals(ChargeBean("60", "6.00", "6.00"), (offers as ResultBean.Success).data.first())

        // A reply with a code other than 10000 becomes an Error carrying the server's message.
        val refused = runBlocking { koin.get<CouponRepository>(CouponRepository::class, null, null).redeemCoupon("X") }
        // No one is logged in during this test, so the backend refuses and the Error carries its
        // message.
        assertEquals("请先登录", (refused as ResultBean.Error).exception.message)
    }

    @Test
    fun listBinderShowsOneOfListEmptyAndErrorAndATapRetries() {
        val activity = Robolectric.buildActivity(NewsListActivity::class.java).setup().get()
        val vm = activity.getViewModel<NewsListViewModel>()
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        val empty = activity.findViewById<View>(R.id.empty_layout)
        val error = activity.findViewById<View>(R.id.error_layout)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // The first page is in once the adapter has rows and the refresh layout is back to idle.
        waitFor("first page") { list.adapter!!.itemCount > 0 && refresh.state == RefreshState.None }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(list.visibility, empty.visibility, error.visibility))

        // Setting loadState by hand drives the binder directly, so each state's visibilities can
        // be read at once.
        vm.loadState.value = ListLoadEvent.EMPTY
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(list.visibility, empty.visibility, error.visibility))
        vm.loadState.value = ListLoadEvent.ERROR
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(list.visibility, empty.visibility, error.visibility))

        // A tap on the error view retries: the error hides at once and the list comes back after
        // the reload.
        error.performClick()
        assertEquals(View.GONE, error.visibility)
        waitFor("reload after retry") { list.visibility == View.VISIBLE && refresh.state == RefreshState.None }

        // Pulling up loads the next page; a failed next page shows the load-more toast.
        val firstPage = vm.items.size
        // autoLoadMore triggers the same next-page load as pulling up.
        refresh.autoLoadMore()
        waitFor("next page") { vm.items.size > firstPage && refresh.state == RefreshState.None }
        // ERROR_MORE keeps the list as it is and only shows the load-more failure toast.
        vm.loadState.value = ListLoadEvent.ERROR_MORE
        assertEquals(activity.getString(R.string.load_more_fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun everyPagedListShowsItsFirstPageAloneWhenARefreshComesDuringALoadMore() {
        PaperTestSupport.login("13900000501")
        // Eleven check orders and eleven paid recharges give each list a second page to load.
        repeat(11) { runBlocking { ApiClient.apiService.submitPaperByCheck("103", "论文$it", "张三", "论文正文，用于查重。".repeat(20), "") } }
        repeat(11) { StubBackend.markPaid(runBlocking { ApiClient.apiService.charge("60") }.data!!.orderId) }
        val koin = GlobalContext.get().koin
        // For one list, check loads the first page, starts a load-more and refreshes at once, then
        // requires the first page alone, followed by a further load that adds rows.
        fun check(list: String, rows: List<Any?>, state: () -> ListLoadEvent?, refresh: () -> Unit, more: () -> Unit) {
            refresh()
            waitFor("$list, first page") { state() == ListLoadEvent.COMPLETE }
            // A copy is taken because rows is the live list that the ViewModel keeps changing.
            val firstPage = rows.toList()
            more()
            // The refresh starts while the load-more is still in flight, which is the race under
            // test.
            refresh()
            shadowOf(Looper.getMainLooper()).idle()
            waitFor("$list, refresh") { state() == ListLoadEvent.COMPLETE }
            // settle lets any late load-more reply land, so a stray second page would show in the
            // count.
            settle()
            // The rows of the first page only, once (home's gap rows compare by identity, so by count),
            // and the next load brings the second page.
            assertEquals(list, firstPage.size, rows.size)
            more()
            shadowOf(Looper.getMainLooper()).idle()
            waitFor("$list, second page") { state() == ListLoadEvent.COMPLETE }
            assertTrue(list, rows.size > firstPage.size)
        }
        val news = koin.get<NewsListViewModel>(NewsListViewModel::class, null, null)
        check("news", news.items, { news.loadState.value }, news::refresh, news::loadNextPage)
        val goods = koin.get<GoodsListViewModel>(GoodsListViewModel::class, null, null)
        // Goods paging takes the same two arguments for refresh and load-more.
        check("goods", goods.dataList, { goods.pageState.value }, { goods.refresh("0,1", "") }, { goods.loadMore("0,1", "") })
        val home = koin.get<MainViewModel>(MainViewModel::class, null, null)
        check("home", home.items, { home.loadState.value }, home::refresh, home::loadNextPage)
        val checks = koin.get<CheckListViewModel>(CheckListViewModel::class, null, null)
        check("checks", checks.items, { checks.loadState.value }, checks::refresh, checks::loadMore)
        val reports = koin.get<ReportViewModel>(ReportViewModel::class, null, null)
        check("reports", reports.items, { reports.loadState.value }, reports::refresh, reports::loadMore)
        val charges = koin.get<ChargeHistoryViewModel>(ChargeHistoryViewModel::class, null, null)
        check("recharges", charges.items, { charges.loadState.value }, charges::refresh, charges::loadMore)
    }

    @Test
    fun alipayStorageReadsBackEachValueItWroteToAFile() {
        // External storage must read as mounted, or the storage has nowhere to write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Both values go to the same file under different keys, so each read must return its own
        // value.
        EncryptedStorage.writeFile("paperall-storage", "tid", "first")
        EncryptedStorage.writeFile("paperall-storage", "utdid", "second")
        assertEquals("first", EncryptedStorage.readFile("paperall-storage", "tid"))
        assertEquals("second", EncryptedStorage.readFile("paperall-storage", "utdid"))
    }
}
