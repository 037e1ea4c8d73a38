package com.ralvovio.paperall.paper

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.SubmitPaperBean
import com.ralvovio.paperall.paper.PaperTestSupport.docx
import com.ralvovio.paperall.paper.PaperTestSupport.grantStorage
import com.ralvovio.paperall.paper.PaperTestSupport.login
import com.ralvovio.paperall.paper.PaperTestSupport.pdf
import com.ralvovio.paperall.paper.PaperTestSupport.pickerRows
import com.ralvovio.paperall.paper.PaperTestSupport.storageFile
import com.ralvovio.paperall.waitFor
import com.ralvovio.paperall.ui.filelist.PaperFileListActivity
import com.ralvovio.paperall.ui.login.LoginActivity
import com.ralvovio.paperall.ui.paper.GuideActivity
import com.ralvovio.paperall.ui.paper.PaperCheckActivity
import com.ralvovio.paperall.ui.pay.PayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Paper check by file: pick or receive a document, upload it, check it into payment. */
@RunWith(RobolectricTestRunner::class)
class PaperCheckTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @get:Rule
    val host = PaperHost()

    @Before
    fun setUp() = grantStorage()

    @Test
    fun aPickedDocumentIsUploadedAndItsCheckOpensPayment() {
        login("13900000101")
        storageFile("Download/graduation-thesis.docx", docx("Li Ming", "The first chapter of the thesis.", "The second chapter."))
        val check = start(Intent(app, PaperCheckActivity::class.java).putExtra("goodsId", "101").putExtra("goodsTitle", "本科论文查重"))
        assertEquals("本科论文查重", check.findViewById<TextView>(R.id.tv_tip).text)

        check.findViewById<View>(R.id.tv_upload_file_select).performClick()
        val pick = shadowOf(check).nextStartedActivityForResult
        assertEquals(PaperFileListActivity::class.java.name, pick.intent.component?.className)
        assertEquals(1001, pick.requestCode)
        val picker = host.start(PaperFileListActivity::class.java, pick.intent)
        waitFor("the picker's list") { pickerRows(picker, "下载").isNotEmpty() }
        pickerRows(picker, "下载")[0].performClick()
        shadowOf(check).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        waitFor("the parsed upload") { text(check, R.id.et_author) == "Li Ming" }
        assertEquals("graduation-thesis", text(check, R.id.et_title))
        assertEquals("graduation-thesis.docx", text(check, R.id.tv_upload_file_name))
        assertTrue(text(check, R.id.tv_upload_file_word_num).matches(Regex("字数：[1-9]\\d*")))

        check.findViewById<EditText>(R.id.et_title).setText("")
        check.findViewById<View>(R.id.tv_upload_file_check).performClick()
        assertEquals("请输入论文题目", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(check).peekNextStartedActivityForResult())

        check.findViewById<EditText>(R.id.et_title).setText("毕业论文")
        check.findViewById<View>(R.id.tv_upload_file_check).performClick()
        waitFor("payment") { shadowOf(check).peekNextStartedActivityForResult() != null }
        val pay = shadowOf(check).nextStartedActivityForResult
        assertEquals(PayActivity::class.java.name, pay.intent.component?.className)
        assertEquals(1, pay.intent.getIntExtra("INTENT_PAY_FROM", 0))
        val order = pay.intent.getParcelableExtra<SubmitPaperBean>("INTENT_PAY_KEY")!!
        assertEquals("毕业论文", order.title)
        assertEquals(false, order.pay)
    }

    @Test
    fun aReceivedDocumentWaitsForLoginThenUploads() {
        val notes = storageFile("Download/reading-notes.pdf", pdf("Notes on the literature"))
        val check = start(Intent(app, PaperCheckActivity::class.java).putExtra("goodsId", "105")
            .putExtra("EXTRA_URI", Uri.fromFile(notes)))
        waitFor("the refused upload") { ShadowToast.shownToastCount() > 0 && !text(check, R.id.tv_upload_file_name).isEmpty() }
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals("", text(check, R.id.et_title))

        check.findViewById<View>(R.id.tv_upload_file_check).performClick()
        waitFor("the login screen") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        login("13900000102")
        waitFor("the upload after login") { text(check, R.id.et_title) == "reading-notes" }
        assertEquals("reading-notes.pdf", text(check, R.id.tv_upload_file_name))
    }

    @Test
    fun theRecommendLinkOpensTheGuide() {
        val check = start(Intent(app, PaperCheckActivity::class.java).putExtra("goodsId", "101"))
        check.findViewById<View>(R.id.tv_recommend).performClick()
        waitFor("the guide") { shadowOf(app).peekNextStartedActivity() != null }
        val guide = shadowOf(app).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, guide.component?.className)
        val page = host.start(GuideActivity::class.java, guide)
        assertEquals("使用指南", page.findViewById<TextView>(R.id.toolbar_title).text)
    }

    private fun start(intent: Intent) = host.start(PaperCheckActivity::class.java, intent)

    private fun text(check: PaperCheckActivity, id: Int) = check.findViewById<TextView>(id).text.toString()
}
