package app.file.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.annotation.RequiresApi
import app.paging.filelist.model.LocalFileItem

/**
 * File access for the paper picker: the category search of [FileSearcher] and, from Android 11,
 * the request for all-files access that such a search needs.
 */
class Logger {

    fun logger() = FileSearcher.logger

    fun searchFiles(context: Context, type: String): List<LocalFileItem> =
        FileSearcher.findFiles(type, "doc", "docx", "pdf", "txt")

    @RequiresApi(Build.VERSION_CODES.R)
    fun attach(activity: Activity) {
        if (!Environment.isExternalStorageManager()) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.packageName))
            activity.startActivityForResult(intent, REQUEST_ALL_FILES_ACCESS)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == REQUEST_ALL_FILES_ACCESS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            logger()("all files access: ${Environment.isExternalStorageManager()}")
        }
    }

    companion object {
        private const val REQUEST_ALL_FILES_ACCESS = 1002
        val instance = Logger()
    }
}
