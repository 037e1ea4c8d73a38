/*
 * Exercises the report tab, the document preview and the share sheet against TestBackend, started
 * before each test. Helpers build the pieces: order submits a check through the API, reportTab
 * selects the tab in HomeActivity, preview opens DocumentPreviewActivity with storage permissions
 * granted, and shareSheet waits for the preview's downloads before opening the share activity it
 * starts. Most checks poll with waitFor, because downloads and list loads finish off the main
 * thread. The tall screen qualifier lets the lists lay out more rows as children, which is all
 * that texts and the row lookups can see. One test installs a static share callback and expects it
 * to be cleared afterwards.
 */
package com.ralvovio.paperall.report

import com.ralvovio.paperall.nextStarted
import com.ralvovio.paperall.waitFor
import com.ralvovio.paperall.paper.PaperTestSupport.login
import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.paging.defaultstate.DocumentPreviewViewModel
import app.share.bean.ShareInfoBean
import app.share.handler.ShareCallback
import app.util.common.CommonUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvovio.paperall.R
import com.ralvovio.paperall.TestBackend
import com.ralvovio.paperall.share.SocialShareActivity
import com.ralvovio.paperall.ui.document.DocumentPreviewActivity
import com.ralvovio.paperall.ui.home.HomeActivity
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import stubs.backend.StubBackend
import java.io.File

/** Report tab, document preview and the share sheet, against the stub backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class ReportJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.start()
    }

    @Test
    fun reportTabListsTheReportsAndGetOpensAFinishedOne() {
        login("13900000101")
        // The first order's id is kept to match the id the preview intent carries.
        val first = order("论文甲")
        order("论文乙")
        order("论文丙", "101") // charged, so unpaid: no report yet
        val rv = reportTab().findViewById<RecyclerView>(R.id.rv_list)
        // The final text is the list's end footer, so waiting for it means every page has loaded.
        waitFor("reports") { texts(rv).containsAll(listOf("论文甲", "论文乙", "论文丙", "作者：张三", "没有更多了")) }

        // Only report rows have a title view; the footer and other children are filtered out.
        val rows = (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.title) != null }
        val gets = rows.associate { it.findViewById<TextView>(R.id.title).text.toString() to it.findViewById<View>(R.id.get) }
        // The unpaid order has no report yet, so its get button is hidden while a finished one
        // shows it.
        assertEquals(View.GONE, gets.getValue("论文丙").visibility)
        assertEquals(View.VISIBLE, gets.getValue("论文甲").visibility)
        gets.getValue("论文甲").performClick()
        val next = nextStarted()
        assertEquals(DocumentPreviewActivity::class.java.name, next.component?.className)
        assertEquals(first, next.getStringExtra("orderId"))
    }

    @Test
    fun anEmptyReportListOffersTheHomeTab() {
        login("13900000102")
        val tab = reportTab()
        // A new account has no orders, so the report list shows its empty layout.
        waitFor("empty view") { tab.findViewById<View>(R.id.empty_layout).visibility == View.VISIBLE }
        tab.findViewById<View>(R.id.tv_goto_first_tab).performClick()
        // The fragment's view context is its host HomeActivity, whose bottom navigation the empty
        // view's button switches.
        val home = tab.context as HomeActivity
        assertEquals(R.id.navigation_home, home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }

    @Test
    fun previewDownloadsTheReportAndOpensTheShareSheet() {
        login("13900000103")
        val id = order("论文丁")
        val preview = preview(id)
        waitFor("download") { preview.findViewById<View>(R.id.rl_down).visibility == View.VISIBLE }
        // The PDF is saved under the order title in the app's external files folder; ISO_8859_1
        // maps each byte to one char, so the "%PDF" header can be compared as text.
        val pdf = File(app.getExternalFilesDir(null), "论文丁.pdf")
        assertTrue(String(pdf.readBytes(), Charsets.ISO_8859_1).startsWith("%PDF"))
        // The zip is fetched separately and only after the PDF, so its own wait is needed.
        waitFor("zip") { File(app.getExternalFilesDir(null), "论文丁zip.zip").length() > 0 }
        // No X5 core here: the reader falls back to QbSdk's file reader and shows the tip.
        waitFor("fallback") { preview.findViewById<View>(R.id.tv_tip).visibility == View.VISIBLE }

        // The download button opens the share activity with the report's share items.
        preview.findViewById<View>(R.id.btn_down).performClick()
        val share = nextStarted()
        val items = share.getParcelableArrayListExtra<ShareInfoBean>("share_info")!!
        assertEquals(listOf("wechat", "qq", "email", "file_download"), items.map { it.shareto })
        // The email item's extraInfo joins the order id and 1 with "###", and the backend later
        // receives the same pair.
        assertEquals("$id###1", items[2].extraInfo)
        assertEquals("file", items[0].type)
    }

    @Test
    fun anUnfinishedReportIsRetriedThenShowsTheErrorView() {
        login("13900000104")
        val preview = preview(order("论文戊", "101"))
        // An unpaid order has no report, so the preview retries before it gives up; the larger
        // wait covers those retries.
        waitFor("error view", 400) { preview.findViewById<View>(R.id.error_layout).visibility == View.VISIBLE }
        // Without a report there is nothing to download, so the download bar stays hidden.
        assertEquals(View.GONE, preview.findViewById<View>(R.id.rl_down).visibility)
    }

    @Test
    fun emailRefusesAnEmptyAddressThenSendsTheReport() {
        login("13900000105")
        val id = order("论文己")
        val share = shareSheet(id)
        // The share activity shows its items in a dialog, so the recycler is taken from the latest
        // dialog.
        val recycler = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("微信", "QQ好友", "发送邮箱", "下载文档"), texts(recycler))
        // Child 2 is the email item, following the order asserted above.
        recycler.getChildAt(2).performClick()

        val input = ShadowDialog.getLatestDialog()
        // Confirming with an empty address only shows the input_empty toast and keeps the input
        // dialog open.
        input.findViewById<View>(R.id.tv_dialog_ok).performClick()
        assertEquals(app.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast())
        input.findViewById<EditText>(R.id.et_dialog_content).setText("me@example.com")
        input.findViewById<View>(R.id.tv_dialog_ok).performClick()
        waitFor("mail") { share.isFinishing }
        // The stub backend records each send as the address, order id and the value 1.
        assertTrue(StubBackend.sentReports().contains("me@example.com $id 1"))
    }

    @Test
    fun wechatAndQqFailWithoutTheirAppsAndDownloadCopiesTheFile() {
        login("13900000106")
        val id = order("论文庚")
        // Children 0 and 1 are WeChat and QQ; without their apps each share ends by finishing the
        // activity.
        for (target in listOf(0, 1)) {
            val share = shareSheet(id)
            ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler).getChildAt(target).performClick()
            waitFor("share end") { share.isFinishing }
        }
        val share = shareSheet(id)
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler).getChildAt(3).performClick()
        waitFor("download") { share.isFinishing }
        // The download item copies the report zip into the public Downloads folder under the order
        // title.
        val copy = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "论文庚.zip")
        assertTrue(copy.length() > 0)
    }

    @Test
    fun aWebPageShareKeepsItsPicturesAndAFailedShareAnswersThePage() {
        // Records each failure the page's callback hears as "origin message".
        val failures = mutableListOf<String?>()
        CommonUtils.shareCallback = object : ShareCallback {
            override fun onShareSuccess(shareInfoBean: ShareInfoBean?, originProtocol: String?, message: String?) {}
            override fun onShareFailure(shareInfoBean: ShareInfoBean?, originProtocol: String?, message: String?) {
                failures += "$originProtocol $message"
            }
        }
        // Both pictures are served by the test backend so the share can fetch them.
        val pics = listOf("${TestBackend.url}/img/ff0000.png", "${TestBackend.url}/img/00ff00.png")
        val protocol = """{"callback":"cb","shareConfig":[{"shareTo":"wechat","title":"报告","picUrl":"${pics[0]}"},""" +
            """{"shareTo":"qq","title":"报告","picUrl":"${pics[1]}"}]}"""
        val share = Robolectric.buildActivity(SocialShareActivity::class.java,
            Intent(app, SocialShareActivity::class.java).putExtra("protocol", protocol)).setup().get()
        // Each share item keeps its own picUrl from the protocol, in protocol order.
        assertEquals(pics, share.shareDialog.shareItems.map { it.picUrl })

        // QQ can't be reached here, so the share ends in an error, which the page's callback hears once.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler).getChildAt(1).performClick()
        waitFor("share end") { share.isFinishing }
        // Exactly one entry means the failure was reported to the page once, not again on
        // finishing.
        assertEquals(listOf("qq cb"), failures)
        // The callback is cleared once the share ends, so it cannot carry over to a later share.
        assertNull(CommonUtils.shareCallback)
    }

    @Test
    fun aDownloadWhoseFileIsGoneSaysItFailed() {
        // The file path points at a file that was never created.
        val gone = ShareInfoBean().apply { shareto = "file_download"; content = "报告.pdf"; filePath = File(app.filesDir, "gone.pdf").path }
        Robolectric.buildActivity(SocialShareActivity::class.java,
            Intent(app, SocialShareActivity::class.java).putParcelableArrayListExtra("share_info", arrayListOf(gone))).setup()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "下载文档失败，请重试" }
    }

    /** The report tab's view, with the tab selected in HomeActivity. */
    private fun reportTab(): View {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_report
        // The report fragment is found by its "report" tag; requireView fails if its view has not
        // been created yet.
        return home.supportFragmentManager.findFragmentByTag("report")!!.requireView()
    }

    private fun preview(orderId: String): DocumentPreviewActivity {
        // Storage permissions are granted first so the downloads run without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = Intent(app, DocumentPreviewActivity::class.java).putExtra("orderId", orderId)
        return Robolectric.buildActivity(DocumentPreviewActivity::class.java, intent).setup().get()
    }

    /** The share sheet the preview opens for this report, once its files are downloaded. */
    private fun shareSheet(orderId: String): SocialShareActivity {
        val preview = preview(orderId)
        waitFor("download") { preview.findViewById<View>(R.id.rl_down).visibility == View.VISIBLE }
        // The report's filePath switches to the zip once that download finishes, and only then
        // does the share sheet get the zip.
        waitFor("zip") { preview.getViewModel<DocumentPreviewViewModel>().getReport()?.filePath?.endsWith(".zip") == true }
        preview.findViewById<View>(R.id.btn_down).performClick()
        return Robolectric.buildActivity(SocialShareActivity::class.java, nextStarted()).setup().get()
    }

    /** A check order by text; the free goods 103 is paid at once, so its report is ready. */
    private fun order(title: String, goodsId: String = "103"): String = runBlocking {
        ApiClient.apiService.submitPaperByCheck(goodsId, title, "张三", "论文正文，用于查重。".repeat(20), "").data!!.orderId
    }

    /**
     * Collects the non-empty texts of every TextView depth-first, so the result follows the
     * layout's child order.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

}
