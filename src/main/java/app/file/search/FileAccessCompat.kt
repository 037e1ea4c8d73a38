/*
 * Instance wrapper over FileSearcher, shared by callers through the companion's single instance.
 */
package app.file.search

import android.app.Activity
import android.content.Context
import app.paging.filelist.model.LocalFileItem

/**
 * File access for the paper picker: the category search of [FileSearcher] and its log. attach
 * (called from Android 11 on) and onActivityResult (every result of the upload screen) are the
 * hooks for the newer storage access; nothing in the app says what they should ask for, so they
 * do nothing.
 */
class FileAccessCompat {

    fun logger() = FileSearcher.logger

    /**
     * The extensions are passed without dots, and the result list comes straight from
     * FileSearcher.findFiles.
     */
    fun searchFiles(context: Context, type: String): List<LocalFileItem> =
        FileSearcher.findFiles(type, "doc", "docx", "pdf", "txt")

    fun attach(activity: Activity) {}

    fun onActivityResult(requestCode: Int, resultCode: Int) {}

    companion object {
        /**
         * Created when the companion is first touched; every caller gets this same object.
         */
        val instance = FileAccessCompat()
    }
}
