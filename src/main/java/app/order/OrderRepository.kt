/*
 * Requests an order, and the result of an order, from the API service by channel and order id,
 * returning each reply as a ResultBean produced by handleResponse. The request functions call the
 * service directly, while the fetch functions run those same requests inside safeCall from
 * BaseRepository.
 */
package app.order

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.OrderBean
import com.ralvovio.paperall.model.OrderResutlBean
import com.ralvovio.paperall.model.ResultBean

class OrderRepository : BaseRepository() {


    /**
     * source is always "app" here and in requestOrderResult, so callers cannot choose it.
     */
    suspend fun requestOrder(channelType:String, orderId:String): ResultBean<OrderBean> =
       ApiClient.apiService.requestOrder(channel = channelType, orderId = orderId, source = "app").handleResponse()

    suspend fun requestOrderResult(channelType:String, orderId:String): ResultBean<OrderResutlBean> =
        ApiClient.apiService.requestOrderResult(channel = channelType, orderId = orderId, source = "app").handleResponse()

    /**
     * Differs from requestOrder only in the safeCall wrapper; the channel argument is forwarded as
     * channelType unchanged.
     */
    suspend fun fetchOrder(channel:String, orderId:String): ResultBean<OrderBean> =
        safeCall { requestOrder(channel, orderId) }

    suspend fun fetchOrderResult(channel:String, orderId:String): ResultBean<OrderResutlBean> =
        safeCall { requestOrderResult(channel, orderId) }




}
