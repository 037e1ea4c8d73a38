/*
 * Lets a user bring in a paper file, have it parsed and uploaded through PaperUploadViewModel,
 * fill in title and author, and submit it for checking. A file arrives either as an EXTRA_URI in
 * the launching intent (loadIntentFile) or as a path returned by the file list under request 1001.
 * Both are streamed into saveStreamToFile. The view model's LiveData streams (UI state, parsed
 * upload data, file name, submit result, reduce result) drive every view change and navigation.
 * Request code 43 ties the storage permission prompt back to loadIntentFile, which runs again once
 * every permission is granted.
 */
package com.ralvovio.paperall.ui.paper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.paperall.common.setVisible
import com.ralvovio.paperall.common.showToastRes
import com.ralvovio.paperall.R
import app.arch.livedata.EventLogger
import com.ralvovio.paperall.common.getString as getStringRes
import com.ralvovio.paperall.common.showToast
import app.push.MessageDialogHelper
import app.service.ServiceLocator
import app.paging.base.BaseVmActivity
import app.paper.PaperUploadViewModel
import app.file.search.FileAccessCompat
import app.file.util.MediaScanHelper
import com.ralvovio.paperall.ui.filelist.PaperFileListActivity
import com.ralvovio.paperall.ui.pay.PayActivity
import com.ralvovio.paperall.ui.pay.PaySuccessActivity
import com.ralvovio.paperall.ui.reduce.ReduceActivity
import com.ralvovio.paperall.ui.textcheck.TextCheckActivity
import kotlinx.android.synthetic.main.activity_paper_check.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

@Route(path = "/jump/check")
class PaperCheckActivity : BaseVmActivity<PaperUploadViewModel>() {
    private val mViewModel: PaperUploadViewModel by viewModel()

    /**
     * Holds the loading dialog; the UI-state observer shows it while loading and dismisses it
     * otherwise.
     */
    private val helper: MessageDialogHelper = MessageDialogHelper()

    /**
     * Read from the intent in initData; the view model gets an empty string when the extra is
     * absent.
     */
    private var goodsId: String? = null

    private var source = ""

    /**
     * "0" unless the intent says otherwise; any other value, including an empty string, sends 2
     * instead of 1 to the payment screens.
     */
    private var type = ""

    override fun initData() {
        goodsId = intent.getStringExtra("goodsId")
        val title = intent.getStringExtra("goodsTitle")
        val tips = intent.getStringExtra("tips")
        tv_tip.text = title

        if (!TextUtils.isEmpty(tips)) {
            tv_zhiwang_rule.text = tips
        }

        // Set before loadIntentFile, so the goods id is already in the view model when the intent
        // file is handed over.
        mViewModel.setGoodsId(goodsId ?: "")
        loadIntentFile(intent)

        source = intent.getStringExtra("source") ?: ""
        val params = mutableMapOf<String, String>().apply { put("source", source) }
        type = intent.getStringExtra("type") ?: "0"
        EventLogger.logEvent("upload_page_document_show", params)
    }

    override fun initView() {
        setToolbarTitleRes(R.string.title_upload_paper)
        // Tapping empty space hides the keyboard and drops focus; when nothing has focus, a new
        // View supplies the token argument.
        layout_root.setOnClickListener {
            val inputManager = ContextCompat.getSystemService(this, InputMethodManager::class.java)
            inputManager?.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            currentFocus?.clearFocus()
        }

        tv_upload_file_select.setOnClickListener {
            val params = mutableMapOf<String, String>()
            EventLogger.logEvent("upload_page_file_click", params)
            openFileList()
        }

        tv_check_content.setOnClickListener {
            val params = mutableMapOf<String, String>()
            EventLogger.logEvent("upload_page_text_click", params)
            TextCheckActivity.start(this, intent)
        }

        // Logged-out users are sent to the login route, and the login-result observer in initViews
        // then calls uploadFileToServer, not submitPaper.
        tv_upload_file_check.setOnClickListener {
            if (ServiceLocator.getLoginService()?.isLoggedIn() == true) {
                submitPaper()
            } else {
                ARouter.getInstance().build("/jump/login").navigation()
            }
        }

        // Clears the typed title and author together with the uploaded file, so none of them is
        // carried over to the next file.
        iv_delete_file.setOnClickListener {
            mViewModel.deleteUploadedFile()
            et_author.setText("")
            et_title.setText("")
        }

        tv_recommend.setOnClickListener(RecommendClickListener)

        // Triggers a media scan of the paths MediaScanHelper returns; the completion callback is
        // ignored.
        MediaScanHelper.scanFile(MediaScanHelper.getPaths(""), object : MediaScannerConnection.OnScanCompletedListener{
            override fun onScanCompleted(p0: String?, p1: Uri?) {
                // not need implemented
            }
        })
        // Attaches only on Android 11 and later, but onActivityResult forwards every result to
        // FileAccessCompat on all versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            FileAccessCompat.instance.attach(this)
        }
    }

    override fun initViews() {
        // Only a non-null LoginEvent with enabled true starts the upload; null or disabled values
        // do nothing.
        ServiceLocator.getLoginService()?.observeLoginResult()?.observe(this, Observer {
            if (it?.enabled == true) {
                mViewModel.uploadFileToServer()
            }
        })
        // showLoading toggles the dialog, falling back to the server_parse text when no message is
        // given; a non-empty showMsg is also shown as a toast.
        mViewModel.getUiState().observe(this, Observer {
            if (it.showLoading) {
                helper.show(this, it.loadingMsg ?: getStringRes(R.string.server_parse))
            } else {
                helper.dialog?.dismiss()
            }
            updateFileUploadViews(it.showUploadFileContent)
            if (!TextUtils.isEmpty(it.showMsg)) {
                showToast(it.showMsg ?: "")
            }
        })

        // Title and author are written only when non-empty, so an empty parse result leaves what
        // the user typed. The "from" value of the logged event is "inside" when the intent has no
        // INTENT_CHECK_FROM.
        mViewModel.getUploadFileData().observe(this, Observer {
            val params = mutableMapOf<String, String>().apply {
                put("from", intent.getStringExtra("INTENT_CHECK_FROM") ?: "inside")
                put("type", "file")
            }
            EventLogger.logEvent("paper_upload", params)
            val title = it.title
            val author = it.author
            if (!TextUtils.isEmpty(title)) {
                et_title.setText(title)
            }
            if (!TextUtils.isEmpty(author)) {
                et_author.setText(author)
            }
            tv_upload_file_word_num.text = String.format(getString(R.string.file_content_num), it.wordCount)
            rl_file_upload_area.visibility = View.GONE
        })

        // A paid result opens the success screen and closes this one, while an unpaid result opens
        // payment and keeps this screen in the back stack. For example, type "0" passes 1 and type
        // "1" passes 2.
        mViewModel.getSubmitResultData().observe(this, Observer {
            if (it.pay == true) {
                PaySuccessActivity.launcher.start(it, if (type != "0") {2} else {1}, false)
                finish()
            } else {
                PayActivity.launcher.start(this, it, if (type != "0") {2} else {1})
            }
        })

        mViewModel.getFileNameData().observe(this, Observer {
            tv_upload_file_name.text = it
        })

        mViewModel.getReduceResultData().observe(this, Observer {
            ReduceActivity.launcher.startForResult(this, it)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled here; every result, whatever its code, is still passed to
        // FileAccessCompat afterwards.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001 -> {
                    val filePath = data?.getStringExtra("FILE_PATH") ?: ""
                    // The name is what follows the last "/": "/sdcard/Download/a.doc" gives
                    // "a.doc", and a path without "/" gives lastIndexOf -1 + 1 = 0, so the whole
                    // path is used.
                    val fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
                    uploadStream(FileInputStream(File(filePath)), fileName)
                }
                1000 -> {
                    finish()
                }
            }
        }
        FileAccessCompat.instance.onActivityResult(requestCode, resultCode)
    }

    /**
     * Below Android 6 no permission is checked. From Android 6 on, if either storage permission is
     * missing, both are requested under code 43 and the method returns without reading the URI.
     * onRequestPermissionsResult calls it again once they are granted.
     */
    private fun loadIntentFile(intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The outer check already found a missing permission, so this loop requests and
                // returns at the first one not granted.
                for (permission in permissions) {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, 43)
                        return
                    }
                }
            }
        }

        // Without EXTRA_URI nothing is loaded and the screen waits for a file from the file list.
        val uri = intent.getParcelableExtra<Uri>("EXTRA_URI")
        if (null != uri) {
            Log.i("TAG", "Uri: $uri")
            // The display name is what follows the last "/" of the decoded last segment, and the
            // original uri is what gets opened. For example, ".../Download%2Fmy%2B1%20paper.doc" is
            // named "my+1 paper.doc".
            // Falls back to a fixed default name when the URI has no path segment.
            val fileName = uri.lastPathSegment?.substringAfterLast('/') ?: "您的论文.doc"

            // A file that is gone or no longer readable gives no stream, and the upload failure shows.
            val fileInputStream = try { contentResolver.openInputStream(uri) } catch (e: Exception) { null }
            mViewModel.saveStreamToFile(fileInputStream, fileName)
        }
    }

    private fun uploadStream(inputStream: InputStream?, fileName: String) {
        mViewModel.saveStreamToFile(inputStream, fileName)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_paper_check
    }

    private fun openFileList() {
        PaperFileListActivity.start(this)
    }

    /**
     * The title is checked before the author, so at most one toast shows. The third argument to
     * submit is always empty here.
     */
    private fun submitPaper() {
        val title = et_title.text.toString()
        val author = et_author.text.toString()

        if (TextUtils.isEmpty(title)) {
            showToastRes(R.string.tip_input_paper_title)
            return
        }
        if (TextUtils.isEmpty(author)) {
            showToastRes(R.string.tip_input_paper_author)
            return
        }

        mViewModel.submit(title, author, "")
    }

    /**
     * A null hasFileContent fails both the == true and == false tests. In that case every view
     * listed here is hidden and the check button is disabled.
     */
    private fun updateFileUploadViews(hasFileContent: Boolean?) {
        rl_file_upload_area.setVisible(hasFileContent == false, false)
        rl_file_upload_content.setVisible(hasFileContent == true)
        tv_upload_file_check.isEnabled = hasFileContent == true
        iv_delete_file.setVisible(hasFileContent == true)
        tv_check_content.setVisible(hasFileContent == false)
        v_file_content_driver.setVisible(hasFileContent == true)
        tv_upload_file_word_num.setVisible(hasFileContent == true)
    }

    /**
     * Any denied permission shows a toast and stops. An empty grantResults array skips the loop,
     * so loadIntentFile runs again and re-checks the permissions itself.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            43 -> {
                for (grantResult in grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        showToast("需要开启权限才能使用")
                        return
                    }
                }
                loadIntentFile(intent)
            }
        }
    }

    /**
     * A single stateless listener that opens the route GuideActivity is registered under.
     */
    object RecommendClickListener: View.OnClickListener {
        override fun onClick(p0: View?) {
            ARouter.getInstance().build("/jump/guide").navigation()
        }
    }
}
