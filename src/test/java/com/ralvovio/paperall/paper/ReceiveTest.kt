package com.ralvovio.paperall.paper

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.ralvovio.paperall.paper.PaperTestSupport.storageFile
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.paperall.R
import com.ralvovio.paperall.ui.goods.GoodsListActivity
import com.ralvovio.paperall.ui.paper.PaperCheckActivity
import com.ralvovio.paperall.waitFor
import com.ralvovio.paperall.ui.paper.PaperReceiveActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A document opened with or shared to the app goes on to the goods list, carrying its uri. */
@RunWith(RobolectricTestRunner::class)
class ReceiveTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @get:Rule
    val host = PaperHost()

    @Test
    fun openedAndSharedDocumentsGoToTheGoodsListWithTheirUri() {
        val pdf = Uri.fromFile(storageFile("Download/a.pdf", PaperTestSupport.pdf("x")))
        val docx = Uri.fromFile(storageFile("Download/b.docx", PaperTestSupport.docx("y", "z")))
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(pdf, "application/pdf")
        val send = Intent(Intent.ACTION_SEND).setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
            .putExtra(Intent.EXTRA_STREAM, docx)
        val receiver = ComponentName(app, PaperReceiveActivity::class.java)
        assertTrue(app.packageManager.queryIntentActivities(view, 0).any { it.activityInfo.name == receiver.className })
        assertTrue(app.packageManager.queryIntentActivities(send, 0).any { it.activityInfo.name == receiver.className })
        assertTrue(app.packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW).setDataAndType(pdf, "image/png"), 0)
            .none { it.activityInfo.name == receiver.className })

        for ((intent, uri) in listOf(view to pdf, send to docx)) {
            val activity = host.start(PaperReceiveActivity::class.java, intent.setComponent(receiver))
            assertTrue(activity.isFinishing)
            val goods = shadowOf(app).nextStartedActivity
            assertEquals(GoodsListActivity::class.java.name, goods.component?.className)
            assertEquals(uri, goods.getParcelableExtra<Uri>("EXTRA_URI"))
            assertEquals("0,1", goods.getStringExtra("type"))
            assertEquals("ouside", goods.getStringExtra("INTENT_CHECK_FROM"))
        }
    }

    @Test
    fun aSharedDocumentGoesOnThroughTheGoodsListToItsUploadOnTheCheckScreen() {
        PaperTestSupport.grantStorage()
        PaperTestSupport.login("13900000301")
        val pdf = Uri.fromFile(storageFile("Download/two-lines.pdf", PaperTestSupport.pdf("Fares and", "ridership")))
        host.start(PaperReceiveActivity::class.java, Intent(Intent.ACTION_VIEW).setDataAndType(pdf, "application/pdf")
            .setComponent(ComponentName(app, PaperReceiveActivity::class.java)))
        val goods = host.start(GoodsListActivity::class.java, shadowOf(app).nextStartedActivity)
        val list = goods.findViewById<RecyclerView>(R.id.rv_list)
        waitFor("the goods") { list.childCount > 0 }
        list.getChildAt(0).performClick()

        waitFor("the check screen") { shadowOf(app).peekNextStartedActivity() != null }
        val check = host.start(PaperCheckActivity::class.java, shadowOf(app).nextStartedActivity)
        waitFor("the upload") { check.findViewById<TextView>(R.id.et_title).text.toString() == "two-lines" }
        assertEquals("two-lines.pdf", check.findViewById<TextView>(R.id.tv_upload_file_name).text.toString())
        // The PDF's two lines stay two: "Fares and" + "ridership" is three words, not "andridership".
        assertEquals("字数：3", check.findViewById<TextView>(R.id.tv_upload_file_word_num).text.toString())
    }

    @Test
    fun theCheckScreenSaysWhenASharedFileIsGone() {
        PaperTestSupport.grantStorage()
        val gone = File(app.getExternalFilesDir(null), "gone.pdf")
        host.start(PaperCheckActivity::class.java, Intent(app, PaperCheckActivity::class.java).putExtra("EXTRA_URI", Uri.fromFile(gone)))
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.upload_file_failed) }
    }
}
