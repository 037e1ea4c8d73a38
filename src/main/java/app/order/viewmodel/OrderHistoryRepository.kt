/*
 * Runs three order requests. Each public method hands a lambda to BaseRepository's safeApiCall,
 * and that lambda calls one ApiClient.apiService method and converts its response into a
 * ResultBean with handleResponse.
 */
package app.order.viewmodel

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.Empty
import com.ralvovio.paperall.model.OrderHistoryListBean
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.SubmitPaperBean

class OrderHistoryRepository : BaseRepository() {

    /**
     * Passing the request as a lambda lets safeApiCall invoke it inside its own handling instead
     * of receiving a finished result.
     */
    suspend fun fetchOrderPage(pageNum: Int): ResultBean<OrderHistoryListBean> = safeApiCall({ loadOrderPage(pageNum) })
    suspend fun cancelOrder(orderId: String): ResultBean<Empty> = safeApiCall({ requestCancelOrder(orderId) })
    suspend fun refreshOrder(orderId: String): ResultBean<SubmitPaperBean> = safeApiCall({ requestRefreshOrder(orderId) })

    suspend fun loadOrderPage(pageNum: Int): ResultBean<OrderHistoryListBean> {
        return ApiClient.apiService.getOrderHistory(pageNum).handleResponse()
    }

    suspend fun requestCancelOrder(orderId: String): ResultBean<Empty> {
        return ApiClient.apiService.cancelOrder(orderId).handleResponse()
    }

    suspend fun requestRefreshOrder(orderId: String): ResultBean<SubmitPaperBean> {
        return ApiClient.apiService.refreshOrder(orderId).handleResponse()
    }

}
