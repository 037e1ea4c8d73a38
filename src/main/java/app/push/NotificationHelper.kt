/*
 * Turns a push payload into a system notification. Type 1 pushes send a broadcast carrying their
 * link to PaperPushReceiver when tapped. Every other type relaunches HomeActivity as a fresh task.
 * A null title falls back to a string resource.
 */
package app.push

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ralvovio.paperall.App
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.getString
import com.ralvovio.paperall.manager.PaperPushReceiver
import com.ralvovio.paperall.model.PushData
import com.ralvovio.paperall.ui.home.HomeActivity

object NotificationHelper {

    fun sendNotification(pushData: PushData) {
        val title = pushData.title ?: getString(R.string.push_default_title)
        val msg = pushData.msg
        val link = pushData.data ?: ""
        Log.i("PaperIntentService", "sendNotification,link=$link")
        // Only the type 1 intent carries the link; for other types it is only logged.
        val intent = if (pushData.type == 1) {
            Intent(App.CONTEXT, PaperPushReceiver::class.java).apply {
                action = "com.ralvovio.paperall.notification.PushClick"
                putExtra("EXTRA_INTENT_PUSH_LINK", link)
            }
        }else{
            Intent(App.CONTEXT, HomeActivity::class.java).apply {
                // NEW_TASK is needed to start from a non-activity context, and CLEAR_TASK removes
                // existing activities first.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
        // the receiver intent is delivered as a broadcast, the home screen as an activity
        val pendingIntent = if (pushData.type == 1) {
            // Request code 0 is shared by every push of the same kind; the update flag gives it the newest link.
            PendingIntent.getBroadcast(App.CONTEXT, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(App.CONTEXT, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        // From Android 8 the notification shows only if channel "10000" exists, and setPriority
        // matters only on older versions.
        val builder = NotificationCompat.Builder(App.CONTEXT, "10000")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
        val notification: Notification = builder.build()
        // A fixed id makes each new push replace the one still shown, and setAutoCancel removes it
        // when tapped.
        NotificationManagerCompat.from(App.CONTEXT).notify(100, notification)
    }
}
