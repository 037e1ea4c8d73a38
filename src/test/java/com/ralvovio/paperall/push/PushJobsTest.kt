/*
 * Follows a pushed JSON message from the Getui SDK through PaperIntentService to
 * PushMessageService and on to the user. The push helper delivers the payload, checks that job 1
 * was queued for PushMessageService, cancels it, and runs the service's work by hand with the same
 * JSON. When an activity is resumed the message appears as a dialog; when it is paused the message
 * becomes notification 100. An empty message yields neither. Type 1 messages carry a data link
 * that opens its screen from the dialog's positive button or from the notification's tap.
 */
package com.ralvovio.paperall.push

import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Intent
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.igexin.sdk.PushManager
import com.ralvovio.paperall.R
import com.ralvovio.paperall.nextStarted
import com.ralvovio.paperall.manager.PushMessageService
import com.ralvovio.paperall.ui.login.LoginActivity
import com.ralvovio.paperall.ui.news.NewsListActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Pushed messages: Getui stand-in → PaperIntentService → push service → App → dialog or notification. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read through a getter so that each use shadows the current test's notification manager.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun typeOneInFrontShowsADialogWhoseLinkButtonOpensTheLink() {
        // A resumed activity puts the app in the foreground, which routes the push to a dialog.
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        push("""{"type":1,"title":"报告已出","msg":"您的查重报告已生成","data":"ppaper://jump/newslist"}""")

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("您的查重报告已生成", dialog.findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        assertEquals("知道了", dialog.findViewById<TextView>(R.id.tvDialogNegative).text.toString())
        dialog.findViewById<View>(R.id.tvDialogPositive).performClick()
        assertEquals(NewsListActivity::class.java.name, nextStarted().component?.className)
        // In the foreground no notification is posted as well.
        assertEquals(0, notifications.size())
    }

    @Test
    fun inTheBackgroundANoticeIsPostedAndATapOnATypeOneNoticeOpensItsLink() {
        // Pausing the only activity puts the app in the background, so pushes become
        // notifications.
        Robolectric.buildActivity(LoginActivity::class.java).setup().pause()
        push("""{"type":0,"msg":"系统维护通知"}""")
        val notice = notifications.getNotification(100)
        // Notices are posted on the channel with id "10000".
        assertEquals("10000", notice.channelId)
        assertNull(ShadowDialog.getLatestDialog())

        // Both type 1 pushes use notification id 100, so the second replaces the first and the tap
        // opens the news list, not the guide.
        push("""{"type":1,"msg":"资讯更新","data":"ppaper://jump/guide"}""")
        push("""{"type":1,"msg":"资讯更新","data":"ppaper://jump/newslist"}""")
        notifications.getNotification(100).contentIntent.send()
        assertEquals(NewsListActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun aPushWithAnEmptyMessageShowsNothing() {
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        // A push whose message is empty is dropped even though it carries a link.
        push("""{"type":1,"msg":"","data":"ppaper://jump/newslist"}""")
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(0, notifications.size())
    }

    /**
     * Pushes [json] through the Getui stand-in, then runs the work PaperIntentService queued for the
     * push service (the host's JobScheduler keeps the job but not its work, so the work is [json]).
     */
    private fun push(json: String) {
        // pushPayload returns false if the payload was not accepted, which fails the test before
        // any job check.
        assertTrue(PushManager.getInstance().pushPayload(app, "task", json.toByteArray()))
        val jobs = app.getSystemService(JobScheduler::class.java)
        // Job 1 must target PushMessageService; a null pending job fails here with the !!.
        assertEquals(PushMessageService::class.java.name, jobs.getPendingJob(1)!!.service.className)
        // Cancelling keeps the job from running again or lingering into the next push, whose check
        // reads job 1 afresh.
        jobs.cancelAll()
        val service = Robolectric.buildService(PushMessageService::class.java).create().get()
        // onHandleWork is not publicly callable, so it is reached by reflection with the JSON
        // under the pushData extra.
        PushMessageService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(service, Intent().putExtra("pushData", json))
        // The dialog or notification is produced on the main looper, so it is idled before the
        // caller checks either.
        shadowOf(Looper.getMainLooper()).idle()
    }

}
