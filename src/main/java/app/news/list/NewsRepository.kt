package app.news.list

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.NewsListBean
import com.ralvovio.paperall.model.ResultBean

class NewsRepository : BaseRepository() {

    //更新数据
    suspend fun loadPage(pageNum: Int): ResultBean<NewsListBean> {
        // Wraps the request in safeApiCall; requestNewsList itself issues the call without that
        // wrapper.
        return safeApiCall({ requestNewsList(pageNum) })
    }

    //真正请求
    suspend fun requestNewsList(pageNum: Int): ResultBean<NewsListBean> {
        val service = ApiClient.apiService
        val response = service.getNewsList(pageNum)
        return executeResponse(response)
    }

}
