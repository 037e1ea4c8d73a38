/*
 * Asks the platform media scanner to index storage paths, and maps category labels to absolute
 * directories under external storage. getPaths returns the same String array type that scanFile
 * takes as its path argument. scanFile uses the application-wide context held by App, so it does
 * not depend on any activity being alive.
 */
package app.file.util

import android.media.MediaScannerConnection
import android.os.Environment
import com.ralvovio.paperall.App
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.getString

class MediaScanHelper {

    companion object {
        /**
         * The MIME array pairs by position with the paths, so only the first two paths get a type
         * hint (Doc, then Docx). The callback fires once for each scanned path.
         */
        fun scanFile(path: Array<String>, callback: MediaScannerConnection.OnScanCompletedListener) {
            MediaScannerConnection.scanFile(
                App.CONTEXT,
                path,
                arrayOf(
                    "application/msword",//Doc
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",//Docx
                ), callback
            )
        }

        /**
         * Unlike FileSearcher.getPaths, paths here are absolute and "all" yields the root itself.
         * An unknown label falls back to the WeChat and QQ download folders instead of the root.
         * Example: with root /storage/emulated/0, the documents label gives
         * /storage/emulated/0/Documents.
         */
        fun getPaths(type: String): Array<String> {
            var result = emptyArray<String>()
            val rootDirPath = Environment.getExternalStorageDirectory().absolutePath
            if (type == getString(R.string.main_category_all)) {
                result = arrayOf(rootDirPath)
            } else if (type == getString(R.string.main_category_wechat)) {
                result = arrayOf("$rootDirPath/Tencent/MicroMsg/Download")
            } else if (type == getString(R.string.main_category_qq)) {
                result = arrayOf(
                    "$rootDirPath/Tencent/QQfile_recv",
                    "$rootDirPath/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv")
            } else if (type == getString(R.string.main_category_documents)) {
                result = arrayOf("$rootDirPath/Documents")
            } else if (type == getString(R.string.main_category_download)) {
                result = arrayOf("$rootDirPath/Download")
            } else {
                result = arrayOf("$rootDirPath/Tencent/MicroMsg/Download", "$rootDirPath/Tencent/QQfile_recv")
            }
            return result
        }
    }
}
