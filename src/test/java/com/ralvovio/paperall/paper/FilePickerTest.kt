/*
 * Places files in storage, grants or denies the storage permission, starts the picker through
 * PaperHost and reads each tab's rows by title. The first test checks which files each tab lists
 * and that a tap finishes with the path. The second answers the permission request with denials.
 */
package com.ralvovio.paperall.paper

import android.app.Activity
import android.content.pm.PackageManager
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.ralvovio.paperall.R
import com.ralvovio.paperall.paper.PaperTestSupport.docx
import com.ralvovio.paperall.paper.PaperTestSupport.grantStorage
import com.ralvovio.paperall.paper.PaperTestSupport.pdf
import com.ralvovio.paperall.paper.PaperTestSupport.pickerRows
import com.ralvovio.paperall.paper.PaperTestSupport.storageFile
import com.ralvovio.paperall.waitFor
import com.ralvovio.paperall.ui.filelist.PaperFileListActivity
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The local file picker: documents found under each tab's folders, a tap returns the path. */
@RunWith(RobolectricTestRunner::class)
class FilePickerTest {

    @get:Rule
    val host = PaperHost()

    @Test
    fun eachTabListsTheDocumentsOfItsFoldersAndATapReturnsThePath() {
        val thesis = storageFile("Download/thesis.docx", docx("Li Ming", "Graduation thesis text."))
        val afternoon = "2024-05-20 15:30:00"
        // A fixed modified time lets the row's time text be compared exactly; the same pattern
        // parses it here in the default time zone.
        thesis.setLastModified(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(afternoon)!!.time)
        storageFile("Download/notes.pdf", pdf("Reading notes"))
        // The image is not a document, so the download tab lists two of these three files.
        storageFile("Download/photo.jpg", byteArrayOf(1, 2, 3))
        // Placed under the first tab's folder, so that tab shows exactly this one file.
        storageFile("Tencent/MicroMsg/Download/wx-paper.txt", "A paper sent over WeChat.".toByteArray())
        // Granted before the picker starts, so it lists files instead of asking for permission.
        grantStorage()
        val picker = host.start(PaperFileListActivity::class.java)

        val tabs = picker.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("微信", "QQ", "文档", "下载"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The lists fill asynchronously, so both tabs are awaited before their exact contents are
        // checked.
        waitFor("the tabs' files") { names(picker, "下载").size == 2 && names(picker, "微信").size == 1 }
        assertEquals(setOf("thesis.docx", "notes.pdf"), names(picker, "下载").toSet())
        assertEquals(listOf("wx-paper.txt"), names(picker, "微信"))
        assertEquals(emptyList<String>(), names(picker, "QQ"))

        val row = pickerRows(picker, "下载").first { it.findViewById<TextView>(R.id.tv_title).text == "thesis.docx" }
        assertEquals(afternoon, row.findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals(thesis.path, row.findViewById<TextView>(R.id.tv_path).text.toString())
        // A tap finishes the picker with RESULT_OK and puts the file path in FILE_PATH.
        row.performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(thesis.path, shadowOf(picker).resultIntent.getStringExtra("FILE_PATH"))
    }

    @Test
    fun deniedStorageIsToldAndClosesThePicker() {
        // Without grantStorage, the picker asks for permission with request code 43.
        val picker = host.start(PaperFileListActivity::class.java)
        val asked = shadowOf(picker).lastRequestedPermission
        assertEquals(43, asked.requestCode)
        // Both results are denied, so the picker shows its toast and finishes.
        picker.onRequestPermissionsResult(43, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals("需要开启权限才能使用", ShadowToast.getTextOfLatestToast())
        assertTrue(picker.isFinishing)
    }

    /**
     * Titles of the rows listed under the named tab.
     */
    private fun names(picker: PaperFileListActivity, tab: String) =
        pickerRows(picker, tab).map { it.findViewById<TextView>(R.id.tv_title).text.toString() }
}
