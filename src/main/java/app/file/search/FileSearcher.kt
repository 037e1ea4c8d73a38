/*
 * Recursively searches external storage for files whose extension is in a given list, limited to
 * directories picked by a category label. findFiles turns the label into relative directories with
 * getPaths, then walks each one with collectFiles, which appends every match to a single shared
 * list in traversal order. An empty directory list means the whole external storage root is
 * walked. All file I/O runs on the calling thread.
 */
package app.file.search

import android.os.Environment
import android.util.Log
import app.paging.filelist.model.FileItemFactory
import app.paging.filelist.model.LocalFileItem
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.getString
import java.io.File

object FileSearcher {

    private fun getPaths(type: String?): List<String> {
        // Labels are compared with localized string resources; "all" and any unrecognized label
        // both give an empty list, which findFiles treats as a request to scan the entire root.
        val result = if (type == getString(R.string.main_category_all)) {
            emptyList()
        } else if (type == getString(R.string.main_category_wechat)) {
            listOf("/Tencent/MicroMsg/Download", "/Android/data/com.tencent.mm/MicroMsg/Download")
        } else if (type == getString(R.string.main_category_qq)) {
            listOf("/Tencent/QQfile_recv", "/Android/data/com.tencent.mobileqq/Tencent")
        } else if (type == getString(R.string.main_category_documents)) {
            listOf("/Documents")
        } else if (type == getString(R.string.main_category_download)) {
            listOf("/Download", "/下载")
        } else {
            emptyList()
        }

        return result
    }


    private fun collectFiles(
        list: MutableList<LocalFileItem>,
        currentFile: File?,
        vararg acceptExtNames: String
    ) {
        logger("recursiveFind(currentFilePath: ${currentFile?.path})")
        if (currentFile == null || !currentFile.exists())
            return

        if (currentFile.isFile) {
            // Extension is the text after the last dot: "a.docx" gives "docx" and "a." gives "". A
            // name with no dot gives index -1, so substring(0) returns the whole name; "README" is
            // then compared as "README".
            val extName = currentFile.name.lastIndexOf(".").let {
                if (it < currentFile.name.length - 1) {
                    currentFile.name.substring(it + 1)
                } else {
                    ""
                }
            }
            // Matching is exact and case-sensitive, so "PDF" does not match "pdf"; a matched file
            // ends this branch immediately.
            if (acceptExtNames.contains(extName)) {
                val fileItem = FileItemFactory.fromFile(currentFile)
                logger("file ${currentFile.path} matches the condition, add it")
                list.add(fileItem)
                return
            }
        }

        if (currentFile.isDirectory) {
            // listFiles returns null for unreadable directories, and those are skipped silently;
            // recursion depth follows directory depth.
            currentFile.listFiles()?.forEach {
                collectFiles(list, it, *acceptExtNames)
            }
        }
    }

    val logger = {message:String -> Log.d("FileAccessCompat", message)}

    fun findFiles(type: String?, vararg acceptExtNames: String): List<LocalFileItem> {
        val paths = getPaths(type)
        val result = mutableListOf<LocalFileItem>()
        if (paths.isNotEmpty()) {
            paths.forEach { path ->
                collectFiles(
                    result,
                    File(Environment.getExternalStorageDirectory(), path),
                    *acceptExtNames
                )
            }
        }else{
            collectFiles(
                result,
                Environment.getExternalStorageDirectory(),
                *acceptExtNames
            )
        }
        return result
    }

}
