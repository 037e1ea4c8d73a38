/*
 * Routes a push either to an in-app dialog or to a system notification, depending on whether an
 * activity is resumed. ActivityTracker sets currentActivity on resume and clears it on pause, so
 * register must be called before dispatch can ever choose the dialog. Pushes with an empty message
 * are dropped. In the dialog, type 1 pushes get a dismiss button and one that opens their link
 * through RouteHelper. Other types get only a dismiss button.
 */
package app.push

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import app.router.RouteHelper
import app.ui.dialog.MessageDialog
import com.ralvovio.paperall.model.PushData

class PushDispatcher {

    /**
     * Written only by ActivityTracker; null while the app is in the background or between one
     * activity's pause and the next one's resume.
     */
    var currentActivity: Activity? = null

    val lifecycleCallbacks = ActivityTracker()

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun unregister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun dispatch(data: PushData) {
        val msg = data.msg
        // An empty message gets neither a dialog nor a notification.
        if (msg.isEmpty()) return
        val activity = currentActivity
        if (activity == null) {
            NotificationHelper.sendNotification(data)
        } else {
            showDialog(data, activity)
        }
    }

    fun showDialog(data: PushData,activity:Activity) {
        // A null title falls back to a fixed string. The link falls back too, but only type 1 uses
        // it.
        val title = data.title ?: "\u65b0\u6d88\u606f"
        val link = data.data ?: ""
        val msg = data.msg
        Log.i("PaperIntentService", "showDialog,link=$link")
        val builder = MessageDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(msg)
        if (data.type == 1) {
            builder.setNegativeButton("\u77e5\u9053\u4e86", DialogDismissListener.NEGATIVE_DISMISS)
            builder.setPositiveButton("\u53bb\u67e5\u770b", OpenLinkListener(link))
        } else {
            builder.setPositiveButton("\u77e5\u9053\u4e86", DialogDismissListener.DISMISS_ONLY)
        }
        builder.show()
    }

    /**
     * Dismisses the dialog, then hands the link to RouteHelper.
     */
    class OpenLinkListener(private val link: String) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
            di?.dismiss()
            RouteHelper.navigate(link)
        }
    }
    /**
     * Both kinds only dismiss; they differ just in which button they are attached to.
     */
    class DialogDismissListener(val kind:Int) : DialogInterface.OnClickListener{
        companion object {
            val NEGATIVE_DISMISS = DialogDismissListener(0)
            val DISMISS_ONLY = DialogDismissListener(1)
        }

        override fun onClick(p0: DialogInterface?, p1: Int) {
            when(kind) {
                0 -> {
                    p0?.dismiss()
                }
                1 -> {
                    p0?.dismiss()
                }
                else -> {
                    // only kinds 0 and 1 are ever created
                    throw  NullPointerException()
                }
            }
        }
    }
    /**
     * Inner, so it can write the dispatcher's currentActivity; only resume and pause change it.
     */
    inner class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(p0: Activity, p1: Bundle?) {
        }

        override fun onActivityStarted(p0: Activity) {

        }

        override fun onActivityResumed(p0: Activity) {
            currentActivity = p0
        }

        override fun onActivityPaused(p0: Activity) {
            // Cleared on every pause, even when another activity resumes next, so a push arriving
            // in that gap becomes a notification.
            currentActivity = null
        }

        override fun onActivityStopped(p0: Activity) {
        }

        override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {

        }

        override fun onActivityDestroyed(p0: Activity) {
        }
    }
}
