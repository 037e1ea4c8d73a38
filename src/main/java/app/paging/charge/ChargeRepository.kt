/*
 * Fetches the charge list and submits a charge through ApiClient.apiService, passing each response
 * to handleResponse. The request methods wrap these loads in safeCall from BaseRepository, and the
 * view model calls only those.
 */
package app.paging.charge

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.ChargeBean
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.SubmitPaperBean

class ChargeRepository:BaseRepository() {
    suspend fun requestChargeList() = safeCall { loadChargeList() }

    suspend fun requestCharge(amount: String?) = safeCall { charge(amount) }

    suspend fun loadChargeList(): ResultBean<List<ChargeBean>> {
        return handleResponse(ApiClient.apiService.getChargeList())
    }

    // A missing amount is sent as "0"
    suspend fun charge(amount: String?): ResultBean<SubmitPaperBean> {
        return handleResponse(ApiClient.apiService.charge(amount?:"0"))
    }

}
