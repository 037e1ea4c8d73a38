/*
 * Loads a temporary report for an order and downloads its PDF and ZIP files. It reports progress
 * through stateLiveData and the PDF's local path through pathLiveData. loadReport fetches on the
 * IO dispatcher and retries while no report with state 1 comes back. When the report has a pdfurl,
 * the PDF download's callbacks end the loading state. When it has none, pendingZip hands that job
 * to the ZIP download.
 */
package app.paging.defaultstate

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.PageLoadState
import app.download.DownloadListener
import app.paging.base.SafeRunViewModel
import com.ralvovio.paperall.model.ReportTempBean
import com.ralvovio.paperall.model.ResultBean
import app.util.common.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 报告预览：下载报告的 PDF 与 ZIP 文件
 */
class DocumentPreviewViewModel(private val repository: ReportRepository)  : SafeRunViewModel() {

    /**
     * Set by loadReport only after a fetch yields state 1; the PDF listener later fills in its
     * file fields.
     */
    private var report: ReportTempBean? = null
    private var zipReport: ReportTempBean ?= null
    /**
     * Becomes "1" once a loaded report has a zipurl and is never set back to "0" here.
     */
    var reportType:String = "0"
        private set
    val pathLiveData = MutableLiveData<String>()
    private val defaultFileName = "示例论文查重用户报告"
    // 没有 pdf 地址时，由 zip 下载完成来结束加载
    var pendingZip = false
        private set
    val stateLiveData = MutableLiveData<PageLoadState>()
    /**
     * Counts retries across every loadReport call and is never reset, so this instance retries at
     * most three times in total.
     */
    private var retryCount = 0

    suspend fun downloadDocument( fileName: String?, url: String?) {
        Log.d("DocumentPreview", "fileName=${fileName}")
        val listener = object : DownloadListener {
            override fun onSuccess(filePath: String) {
                stateLiveData.setValue(PageLoadState.COMPLETE)
                pathLiveData.setValue(filePath)
                this@DocumentPreviewViewModel.report?.fileUrl = url
                this@DocumentPreviewViewModel.report?.filePath = filePath
                // The local name keeps the report title but takes the suffix of the downloaded
                // file; nothing changes while report is null.
                this@DocumentPreviewViewModel.report?.fileName = this@DocumentPreviewViewModel.report?.title + getSuffix(filePath)
            }

            override fun onStart() {
            }

            override fun onError(error: String) {
                stateLiveData.setValue(PageLoadState.ERROR)
            }

            override fun onMessage(percent: String) {
            }

        }
        withContext(Dispatchers.IO) {
            // The URL's suffix decides the local file type; when getFileSuffix returns null, the
            // suspend call throws instead of downloading.
            val type = CommonUtils.getFileSuffix(url ?: "") ?: throw IllegalArgumentException("Unknown document type")
            val filePath = CommonUtils.buildFilePath(fileName ?: defaultFileName,type)
            Log.d("DocumentPreview", "filePath:${filePath}")
            repository.downloadReport(filePath, url ?: "", listener)
        }
    }

     fun getSuffix(filePath:String?) = CommonUtils.getFileSuffix(filePath)

    suspend fun downloadZip(fileName: String?, url: String?) {
        val listener = object : DownloadListener {
            override fun onSuccess(filePath: String) {
                // Each success builds a fresh record named after the passed fileName, while its
                // fileName field uses the main report's title.
                zipReport = ReportTempBean(fileName,0,"","")
                zipReport?.fileUrl = url
                zipReport?.filePath = filePath
                zipReport?.fileName = report?.title + getSuffix(filePath)
                // With a pdfurl present, the PDF listener sets COMPLETE instead, so this stays
                // silent.
                if (pendingZip) {
                    stateLiveData.setValue(PageLoadState.COMPLETE)
                }
            }

            override fun onStart() {
            }

            override fun onError(error: String) {
                // With no pdf, the zip was the page's only document.
                if (pendingZip) {
                    stateLiveData.setValue(PageLoadState.ERROR)
                }
            }

            override fun onMessage(percent: String) {
            }

        }
        withContext(Dispatchers.IO) {
            val type = CommonUtils.getFileSuffix(url ?: "") ?: throw IllegalArgumentException("Unknown document type")
            val filePath = CommonUtils.buildFilePath(fileName ?: defaultFileName,type)
            Log.d("DocumentPreview", "filePath:${filePath}")
            repository.downloadReport(filePath, url ?: "", listener)
        }
    }



    fun loadReport(orderId: String) {
        viewModelScope.launch(Dispatchers.Main) {
            stateLiveData.setValue(PageLoadState.LOADING)
            val result = withContext(Dispatchers.IO) {
                repository.fetchTempReport(orderId)
            }
            // A failed result and a report whose state is not 1 both take the retry path below.
            val report = (result as? ResultBean.Success)?.data

            if (report?.state == 1) {
                this@DocumentPreviewViewModel.report = report
                pendingZip = TextUtils.isEmpty(report.pdfurl)
                // downloadDocument suspends until repository.downloadReport returns, so the ZIP
                // request starts only after that call.
                if (!pendingZip) downloadDocument( report.title, report.pdfurl)
                if (!TextUtils.isEmpty(report.zipurl)){
                    report.type = "1"
                    reportType = "1"
                    downloadZip(report.title+"zip",report.zipurl)
                }else{
                    report.type = "0"
                    // Neither a pdf nor a zip: there is nothing to show.
                    if (pendingZip) stateLiveData.setValue(PageLoadState.ERROR)
                }
            } else {
                if (retryCount < 3) {
                    retryCount++
                    delay(2_000)
                    // Each retry launches a new coroutine, which sets LOADING again and refetches;
                    // for example, four failed fetches give ERROR after three 2-second waits.
                    loadReport(orderId)
                } else {
                    stateLiveData.setValue(PageLoadState.ERROR)
                }
            }
        }
    }


    /**
     * Prefers the ZIP record once its download succeeded, then the loaded report, and is null
     * before either exists.
     */
    fun getReport(): ReportTempBean? = this.zipReport ?: this.report

}
