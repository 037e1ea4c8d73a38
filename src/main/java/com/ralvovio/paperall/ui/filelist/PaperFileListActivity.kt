/*
 * Hosts the local file picker as a tabbed pager with one FileListFragment per source folder, and
 * is started for a result so the chosen path returns to the caller. initData fills the folder
 * list, then builds the pager at once. On Android M and above with either storage permission
 * missing, it instead requests both and defers building to onRequestPermissionsResult.
 * setupViewPager turns the list into fragments and tab titles, links the tabs to the pager and
 * switches a TabViewPagerMediator on. initView only sets the toolbar title, logs a page-show event
 * and sets the tab layout mode.
 */
package com.ralvovio.paperall.ui.filelist

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.PermissionChecker
import com.ralvovio.paperall.R
import app.arch.livedata.EventLogger
import app.file.search.FileListFragment
import com.ralvovio.paperall.common.showToast
import com.ralvovio.paperall.model.FileListBean
import app.paging.base.BaseActivity
import app.ui.dialog.TabViewPagerMediator
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_paper_file_list.*
import tab.pager.adapter.FragmentTabAdapter

class PaperFileListActivity : BaseActivity() {
    /**
     * Insertion order here becomes the tab order, since setupViewPager walks this list to create
     * fragments and titles.
     */
    private val files = mutableListOf<FileListBean>()
    override fun getLayoutId(): Int =
        R.layout.activity_paper_file_list

    override fun initData() {
        files.add(
            FileListBean(
                getString(R.string.file_select_path_wx),
                R.drawable.ic_wechat,
                "weixin"
            )
        )
        files.add(
            FileListBean(
                getString(R.string.file_select_path_qq),
                R.drawable.ic_qq, "qq"
            )
        )
        files.add(
            FileListBean(
                getString(R.string.file_select_path_doc),
                R.drawable.ic_sdcard,
                "m"
            )
        )
        files.add(
            FileListBean(
                getString(R.string.file_select_path_download),
                R.drawable.ic_download,
                "download"
            )
        )
        // requestSent is true only when a permission request was sent; in that case the pager is
        // built from onRequestPermissionsResult instead of here.
        var requestSent = false
        val perms = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED ||
                PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED ) {
                // Both permissions are requested together as soon as one is found missing, and
                // break keeps the request from being sent twice.
                for (p in perms) {
                    if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                        // 43 is the request code matched in onRequestPermissionsResult to
                        // recognise this request.
                        requestPermissions(perms, 43)
                        requestSent = true
                        break
                    }
                }
            }
        }
        if (!requestSent) {
            setupViewPager()
        }
    }

    private fun setupViewPager() {
        val adapter = FragmentTabAdapter(supportFragmentManager)
        files.forEach {
            val fragment = FileListFragment.factory.newInstance(it)
            val title = it.title
            adapter.fragments.add(fragment)
            adapter.titles.add(title)
        }
        // Setting the offscreen limit to the number of folders keeps every tab's fragment alive
        // instead of recreating it when the user swipes away.
        viewPager.offscreenPageLimit = files.size
        viewPager.adapter = adapter
        tabs.setupWithViewPager(viewPager)
        val mediator = TabViewPagerMediator(tabs, viewPager)
        // Switch the mediator on; the else branch only applies when it is switched off
        if (!mediator.enabled) {
            mediator.enabled = true
            if (mediator.enabled) {
                mediator.update(-1)
            } else {
                val pending = mediator.pendingRunnable
                if (pending != null) {
                    mediator.handler.removeCallbacks(pending)
                    mediator.pendingRunnable = null
                }
            }
        }
    }

    override fun initView() {
        setToolbarTitleRes(R.string.file_list_title)
        EventLogger.logEvent("local_page_show")
        tabs.tabGravity = TabLayout.GRAVITY_FILL
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 43) {
            // Any denied permission shows a toast and closes the picker before the pager is built,
            // and the early return skips setupViewPager.
            grantResults.forEach {
                if (it != PackageManager.PERMISSION_GRANTED) {
                    showToast("需要开启权限才能使用")
                    finish()
                    return
                }
            }
            // Reached only when no entry in grantResults was denied; it builds the pager that
            // initData skipped while the request was pending.
            setupViewPager()
        }
    }

    companion object {

        /**
         * Started for a result with request code 1001; when a row is tapped, the caller receives
         * RESULT_OK with the FILE_PATH extra set by FileListHolder.
         */
        fun start(context: Activity) {
            context.startActivityForResult(
                Intent(context, PaperFileListActivity::class.java),
                1001
            )
        }
    }
}
