package com.ralvovio.paperall.paper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.SubmitPaperBean
import com.ralvovio.paperall.paper.PaperTestSupport.login
import com.ralvovio.paperall.waitFor
import com.ralvovio.paperall.ui.pay.PayActivity
import com.ralvovio.paperall.ui.pay.PaySuccessActivity
import com.ralvovio.paperall.ui.textcheck.TextCheckActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Paper check by pasted text: the clipboard offer, the length limits, then payment. */
@RunWith(RobolectricTestRunner::class)
class TextCheckTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val sentence = "本文研究高校图书馆的数字化服务建设与读者满意度之间的关系。"

    @get:Rule
    val host = PaperHost()

    @Test
    fun pastedTextWithinTheLimitsGoesToPayment() {
        login("13900000201")
        val pasted = sentence.repeat(5)
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("paper", pasted))
        val text = start("104", "1", "200", "30000")
        assertEquals("短文检测", text.findViewById<TextView>(R.id.toolbar_title).text)

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogPositive).performClick()
        assertEquals(pasted, text.findViewById<EditText>(R.id.et_content).text.toString())
        text.findViewById<EditText>(R.id.et_title).setText("图书馆数字化服务研究")
        text.findViewById<EditText>(R.id.et_author).setText("王芳")
        text.findViewById<View>(R.id.tv_paper_check).performClick()
        assertEquals("内容不能少于200字", ShadowToast.getTextOfLatestToast())

        text.findViewById<EditText>(R.id.et_content).append(sentence.repeat(3))
        text.findViewById<View>(R.id.tv_paper_check).performClick()
        waitFor("payment") { shadowOf(text).peekNextStartedActivityForResult() != null }
        val pay = shadowOf(text).nextStartedActivityForResult.intent
        assertEquals(PayActivity::class.java.name, pay.component?.className)
        assertEquals(2, pay.getIntExtra("INTENT_PAY_FROM", 0))
        assertEquals("图书馆数字化服务研究", pay.getParcelableExtra<SubmitPaperBean>("INTENT_PAY_KEY")!!.title)
    }

    @Test
    fun aFreeCheckIsPaidAtOnceAndAnEmptyAuthorIsRefused() {
        login("13900000202")
        val text = start("103", "0", "20", "5000")
        assertEquals("加急检测", text.findViewById<TextView>(R.id.toolbar_title).text)
        text.findViewById<EditText>(R.id.et_title).setText("短文")
        text.findViewById<EditText>(R.id.et_content).setText(sentence)
        text.findViewById<View>(R.id.tv_paper_check).performClick()
        assertEquals("请输入作者", ShadowToast.getTextOfLatestToast())

        text.findViewById<EditText>(R.id.et_author).setText("李雷")
        text.findViewById<View>(R.id.tv_paper_check).performClick()
        waitFor("the paid order") { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(text.isFinishing)
        val done = shadowOf(app).nextStartedActivity
        assertEquals(PaySuccessActivity::class.java.name, done.component?.className)
        assertTrue(done.getParcelableExtra<SubmitPaperBean>("INTENT_SUBMIT_KEY")!!.pay!!)
    }

    private fun start(goodsId: String, type: String, min: String, max: String) =
        host.start(TextCheckActivity::class.java, Intent(app, TextCheckActivity::class.java)
            .putExtra("goodsId", goodsId).putExtra("goodsTitle", "文本查重").putExtra("type", type)
            .putExtra("minwords", min).putExtra("maxwords", max))
}
