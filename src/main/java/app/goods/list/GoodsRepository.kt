/*
 * Loads one page of the goods list from the remote API. loadGoodsList wraps the request in
 * BaseRepository's safeApiCall. fetchGoodsList builds the query map and passes the response
 * through handleResponse.
 */
package app.goods.list

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.GoodsListBean
import com.ralvovio.paperall.model.ResultBean

internal class GoodsRepository : BaseRepository() {

    suspend fun loadGoodsList(type: String, source: String, pageNum: Int) =
        safeApiCall({
            fetchGoodsList(type, source, pageNum)
        })

    private suspend fun fetchGoodsList(type: String, source: String, pageNum: Int): ResultBean<GoodsListBean> {
        return HashMap<String, String>().apply {
            put("type", type)
            put("pageNum", pageNum.toString())
            // An empty source is left out of the map, so the request carries only type and
            // pageNum; pageNum 2 is sent as "2".
            if (source.isNotEmpty()) {
                put("source", source)
            }
        }.let {
            ApiClient.apiService.getGoodsList(
                it
            )
        }.let {
            handleResponse(it)
        }
    }
}
