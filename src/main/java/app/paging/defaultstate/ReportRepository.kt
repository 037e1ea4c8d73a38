/*
 * Saves a downloaded report to a local path and fetches a temporary report for an order, both
 * through the shared API client and base repository helpers.
 */
package app.paging.defaultstate

import app.api.ApiClient
import app.download.BaseRepository
import app.download.DownloadListener
import com.ralvovio.paperall.model.ReportTempBean
import com.ralvovio.paperall.model.ResultBean
import java.io.File

class ReportRepository : BaseRepository() {

    suspend fun downloadReport(filePath: String, url: String, callback: DownloadListener) {
        val file = File(filePath)
        // An empty file is created only when missing, so downloadFile always receives an existing
        // target.
        if (!file.exists()) {
            file.createNewFile()
        }
        val reportFile = ApiClient.apiService.downloadFile(url)
        downloadFile(file, reportFile, callback)
    }

    suspend fun fetchTempReport(orderId: String): ResultBean<ReportTempBean> {
        return safeApiCall({
            val response = ApiClient.apiService.getTempReport(orderId)
            this.handleResponse(response)
        })
    }
}
