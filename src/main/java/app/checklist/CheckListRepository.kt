package app.checklist

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.CheckListBean
import com.ralvovio.paperall.model.ResultBean

class CheckListRepository : BaseRepository() {
    suspend fun fetchPage(pageNum: Int): ResultBean<CheckListBean> {
        val apiService = ApiClient.apiService
        val response = apiService.getCheckList(pageNum)
        return this.handleResponse(response)
    }

    suspend fun loadPage(pageNum: Int): ResultBean<CheckListBean?>? {
        // The fetch is passed as a suspend lambda so safeApiCall decides when it runs; its result
        // may be null.
        return safeApiCall<CheckListBean>(suspend { fetchPage(pageNum) })
    }
}
