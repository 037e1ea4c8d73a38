/*
 * Loads one page of the report list from the API service as a ResultBean: loadPage wraps
 * fetchReportList in the inherited safeCall, and handleResponse converts the raw response into the
 * result.
 */
package app.report

import app.download.BaseRepository
import app.api.ApiClient
import com.ralvovio.paperall.model.ReportListBean
import com.ralvovio.paperall.model.ResultBean

class ReportRepository : BaseRepository() {
    suspend fun loadPage(pageNum: Int): ResultBean<ReportListBean> {
        return safeCall({ fetchReportList(pageNum) })
    }

    suspend fun fetchReportList(pageNum: Int): ResultBean<ReportListBean> {
        val apiService = ApiClient.apiService

        val response = apiService.getReportList(pageNum)

        //解析返回值
        return handleResponse(response)
    }
}
