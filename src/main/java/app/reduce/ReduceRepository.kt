/*
 * Fetches the reduce info for one order from the API service and converts the raw response into a
 * ResultBean through executeResponse, while requestReduce runs that fetch inside safeApiCall.
 */
package app.reduce

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.ReduceBean
import com.ralvovio.paperall.model.ResultBean

class ReduceRepository : BaseRepository(){


    /**
     * Hands loadReduceInfo to safeApiCall as the call to run.
     */
    suspend fun requestReduce(orderId: String) = safeApiCall(
        call =  { loadReduceInfo(orderId)})




    /**
     * Unlike requestReduce, this calls the API service directly, without the safeApiCall wrapper.
     */
    suspend fun loadReduceInfo(orderId: String): ResultBean<ReduceBean> {
        val response = ApiClient.apiService.getReduceInfo(orderId)
        return executeResponse(response)
    }


}
