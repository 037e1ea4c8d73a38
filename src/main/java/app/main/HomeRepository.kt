package app.main

import app.api.ApiClient
import com.ralvovio.paperall.model.MainBean
import com.ralvovio.paperall.model.ResultBean

class HomeRepository : AccountRepository() {
    // 请求首页数据
    suspend fun requestHomeInfo(pageNum: Int): ResultBean<MainBean> {

        return ApiClient.apiService.getHomeInfo(pageNum).let { safeResponse ->
            handleResponse(safeResponse)
        }

    }

    // 通过safeCall请求首页数据
    suspend fun fetchPage(pageNum: Int): ResultBean<MainBean> {
        // The page number is passed unchanged to requestHomeInfo. The call runs inside safeCall
        // instead of being made directly.
        return safeCall {
            requestHomeInfo(pageNum)
        }
    }
}
