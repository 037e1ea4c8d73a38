/*
 * Static helpers for Java and Kotlin callers: the pending web share callback, file names and
 * paths, social SDK handles, a double-tap guard, string checks, and storing small values in
 * external storage or preferences. @JvmStatic lets Java call them without going through INSTANCE.
 */
package app.util.common

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.View
import app.share.bean.ShareInfoBean
import app.share.handler.ShareCallback
import com.ralvovio.paperall.App
import com.ralvovio.paperall.ui.web.WebViewActivity
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import java.io.File

object CommonUtils {

    /** The web page's pending share callback; answered once by the share screen, then cleared. */
    @JvmField
    var shareCallback: ShareCallback? = null

    /**
     * Only a WebViewActivity.ShareListener is notified; any other callback is dropped. The field
     * is cleared either way, so a second call does nothing.
     */
    @JvmStatic
    fun sendCallback(bean: ShareInfoBean?, platform: String?, jsCallback: String?) {
        (shareCallback as? WebViewActivity.ShareListener)?.onShareSuccess(bean, platform, jsCallback)
        shareCallback = null
    }

    /** ".pdf" for ".../report.pdf?x=1"; null when the last path segment has no suffix. */
    @JvmStatic
    fun getFileSuffix(path: String?): String? {
        // The query is stripped before the last segment is taken, so dots in the query or in a
        // directory are ignored; e.g. "a.b/c" gives null.
        val name = path?.substringBefore('?')?.substringAfterLast('/') ?: return null
        val dot = name.lastIndexOf('.')
        return if (dot < 0) null else name.substring(dot)
    }

    @JvmStatic
    fun buildFilePath(fileName: String, type: String): String {
        // Falls back to internal filesDir when external app storage is unavailable. type is
        // appended as given, so it needs its dot, e.g. ("report", ".pdf") gives .../report.pdf.
        val dir = App.CONTEXT.getExternalFilesDir(null) ?: App.CONTEXT.filesDir
        return File(dir, fileName + type).absolutePath
    }

    @JvmStatic
    fun getDownloadPath(fileName: String?): String {
        // The public Downloads directory, created if missing; a null fileName yields the
        // directory's own path.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        dir.mkdirs()
        return File(dir, fileName ?: "").absolutePath
    }

    @JvmStatic
    fun parseUri(uri: String?): Uri = Uri.parse(uri ?: "")

    @JvmStatic
    fun createWxApi(context: Context): IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true)

    @JvmStatic
    fun getTencent(context: Context): Tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context)

    /** Clicks within 500 ms of the last handled one are dropped. */
    @JvmStatic
    fun setOnSafeClickListener(view: View, onClick: (View) -> Unit) {
        // last lives in this closure, so each view has its own 500 ms window. Taps at 0, 300 and
        // 600 ms fire at 0 and 600.
        var last = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - last >= 500) {
                last = now
                onClick(it)
            }
        }
    }

    @JvmStatic
    fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(s: String?): Boolean = !s.isNullOrEmpty()

    @JvmStatic
    fun isExternalStorageReady(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /** Content of the cached copy on external storage (.SystemConfig/<fileName>), or null. */
    @JvmStatic
    fun readFile(fileName: String): String? {
        // The same path EncryptedStorage.writeFile writes to.
        val file = File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + fileName)
        // Unmounted storage, a missing file or a directory all give null; a read error is thrown
        // to the caller.
        return if (isExternalStorageReady() && file.isFile) file.readText() else null
    }

    @JvmStatic
    fun saveToPrefs(context: Context, name: String, values: Map<String, String>) {
        // Only string values are written. Keys already in the file but absent from values are
        // kept, and apply writes asynchronously.
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        values.forEach { (k, v) -> editor.putString(k, v) }
        editor.apply()
    }
}
