/*
 * Fetches one page of charge history from the API service and turns the response into a ResultBean
 * through executeResponse.
 */
package app.charge.history

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.ChargeListHistoryBean
import com.ralvovio.paperall.model.ResultBean

class ChargeHistoryRepository : BaseRepository() {

    /**
     * Wraps the request in safeCall from BaseRepository.
     */
    suspend fun fetchPage(page: Int): ResultBean<ChargeListHistoryBean> {
        return safeCall { requestChargeList(page) }
    }
    
    suspend fun requestChargeList(page: Int): ResultBean<ChargeListHistoryBean> {
        val response = ApiClient.apiService.getChargeListHistory(page)
        return executeResponse(response)
    }
}
