/*
 * Shows an order's report file in an embedded TbsReaderView and offers to share or download it.
 * initData reads the orderId extra and loads the report once storage permission is held. The load
 * runs either at once or from onPermissionGranted. The view model's state drives the progress bar
 * and error layout, and its path LiveData triggers openFile and reveals the download bar.
 * shareDocument builds one ShareInfoBean per channel from the loaded report and passes the list to
 * SocialShareActivity.
 */
package com.ralvovio.paperall.ui.document

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import app.paging.PageLoadState
import app.paging.base.PermissionActivity
import app.paging.defaultstate.DocumentPreviewViewModel
import app.share.bean.ShareInfoBean
import com.ralvovio.paperall.common.showToast
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.util.common.CommonUtils
import com.ralvovio.paperall.common.setVisible
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperall.R
import com.ralvovio.paperall.share.SocialShareActivity
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File

@Route(path = "/jump/document")
class DocumentPreviewActivity : PermissionActivity<DocumentPreviewViewModel>() {
    /**
     * Set from the "orderId" extra. Later uses unwrap it with !!, which relies on initData
     * finishing the screen when the extra is missing.
     */
    var orderId: String? = null
    var readerView: TbsReaderView? = null;

    private val mViewModel: DocumentPreviewViewModel by lazy { getViewModel(DocumentPreviewViewModel::class, null, null) }

    override fun getLayoutId(): Int {
        return R.layout.activity_preview
    }

    override fun initData() {
        orderId = intent.getStringExtra("orderId")
        if (orderId == null) {
            finish()
            return
        }

        // Without permission, the load waits for onPermissionGranted, which makes the same call.
        if (checkStoragePermissions()) {
            mViewModel.loadReport(orderId!!)
        }
    }

    override fun initView() {
        setToolbarTitleRes(R.string.preview)

        readerView = TbsReaderView(this) { _, _, _ -> }

        findViewById<Button>(R.id.btn_down).setOnClickListener {
            shareDocument()
        }

        // Tapping the error layout retries the load.
        findViewById<LinearLayout>(R.id.error_layout).setOnClickListener {
            mViewModel.loadReport(orderId!!)
        }

        // The reader fills its container: -1 is MATCH_PARENT for both width and height.
        findViewById<RelativeLayout>(R.id.view_file_reader).addView(readerView, RelativeLayout.LayoutParams(-1, -1))
    }

    override fun initViews() {
        mViewModel.stateLiveData.observe(this, Observer {
            when (it) {
                // DEFAULT is treated like LOADING, so the spinner already shows before the first
                // request.
                PageLoadState.DEFAULT,
                PageLoadState.LOADING -> {
                    findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.error_layout).visibility = View.GONE
                }

                PageLoadState.ERROR -> {
                    findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.error_layout).visibility = View.VISIBLE
                }
                else -> {
                    findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.error_layout).visibility = View.GONE

                    // When the view model flags the report as zip-only, no preview is possible, so
                    // the share sheet opens right away.
                    if (mViewModel.pendingZip) {
                        showToast("该机构检测结果只有压缩包，无法预览，请选择下载")
                        shareDocument()
                    }
                }
            }
        })

        mViewModel.pathLiveData.observe(this, Observer {
            openFile(it)
            findViewById<RelativeLayout>(R.id.rl_down).setVisible(true)

            // Rebuilds the options menu now that a file path is known.
            invalidateOptionsMenu()
        })
    }

    override fun onPermissionGranted(intent: Intent) {
        mViewModel.loadReport(orderId!!)
    }

    private fun shareDocument() {
        val path = mViewModel.pathLiveData.value
        // The share thumbnail is chosen by an extension found anywhere in the path. For example,
        // "/x/report.pdf" selects the PDF image, and an unmatched or null path leaves it empty.
        val previewAddress = when {
            path?.contains(".doc") == true || path?.contains(".docx") == true -> "https://cdn.example/app/img/pic_word.png"
            path?.contains(".pdf") == true -> "https://cdn.example/app/img/pic_pdf.png"
            path?.contains(".txt") == true -> "https://cdn.example/app/img/pic_txt.png"
            else -> ""
        }
        val targetUrl = mViewModel.getReport()?.fileUrl
        val contentTitle = mViewModel.getReport()?.fileName
        val channels = arrayOf("wechat", "qq", "email", "file_download")
        val channelLabels = arrayOf("微信", "QQ好友", "发送邮箱", "下载文档")
        val shareInfoBeans = ArrayList<ShareInfoBean>()
        // channels and channelLabels are matched by index, so a new channel needs an entry in
        // both.
        channels.forEachIndexed { index, channel ->
            val shareInfoBean = ShareInfoBean().apply {
                this.extraData = channelLabels[index]
                this.title = "来自示例应用的文档"
                this.url = targetUrl
                this.content = contentTitle
                this.shareto = channel
                this.picUrl = previewAddress
                this.filePath = mViewModel.getReport()?.filePath
                shareInfoBeans.add(this)
            }

            // WeChat shares the file itself, titled by the file name instead of the fixed title.
            if ("wechat" == channel) {
                shareInfoBean.type = "file"
                shareInfoBean.title = contentTitle
            }

            if ("email" == channel) {
                // Email carries the order id and report type joined by "###"; for order 42 and
                // type 1 this is "42###1".
                shareInfoBean.extraInfo = "$orderId###${mViewModel.reportType}"
            }
        }


        // Clears the shared callback in CommonUtils before SocialShareActivity starts.
        CommonUtils.shareCallback = null
        val intent = Intent(this, SocialShareActivity::class.java)
        intent.putExtra("share_info", shareInfoBeans)
        startActivity(intent)
    }

    private fun openFile(path: String) {
        val file = File(path)
        // A missing file ends the screen after a toast instead of leaving an empty reader.
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show()
            finish()
        } else {
            val param = Bundle()
            param.putString("filePath", path)
            // The reader gets the external storage root as its temp path.
            param.putString("tempPath", Environment.getExternalStorageDirectory().path)
            // preOpen receives the extension. First the last path segment is taken, so
            // "/a/b/report.pdf" gives "report.pdf", and then the text after its last dot, "pdf". A
            // path ending in "/" gives an empty segment, which is replaced by the current time in
            // millis. That has no dot, so the whole number string is passed.
            val result = readerView!!.preOpen(path.run {
                var extension = substring(this.lastIndexOf("/") + 1)
                if (TextUtils.isEmpty(extension)) {
                    extension = System.currentTimeMillis().toString()
                }
                extension.substring(extension.lastIndexOf(".") + 1)
            }, false)
            if (result) {
                readerView?.openFile(param)
            } else {
                // If preOpen fails, then after 1000 ms the reader is tried again and the file is
                // also handed to QbSdk. The no-argument Handler posts to the calling thread's
                // looper.
                val handler = Handler()
                handler.postDelayed(
                        {
                            readerView?.openFile(param)
                            openWithQbSdk(this, path)
                        },
                        1000)
            }
        }
    }

    fun openWithQbSdk(context: Context, s: String) {
        // Forces the system WebView, then asks QbSdk to open the file. The tip text is shown
        // whatever the outcome, and a return of -1 also shows a failure toast.
        QbSdk.forceSysWebView()
        val params: HashMap<String, String> = HashMap<String, String>()
        QbSdk.getMiniQBVersion(context)
        val ret = QbSdk.openFileReader(context, s, params
        ) { s -> }
        findViewById<TextView>(R.id.tv_tip).setVisible(true)
        if (ret == -1) Toast.makeText(this, R.string.open_failed, Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the reader when the activity is destroyed.
        readerView?.onStop()
    }
}
