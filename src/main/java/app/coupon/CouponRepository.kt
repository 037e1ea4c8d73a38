package app.coupon

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.Empty
import com.ralvovio.paperall.model.ResultBean

class CouponRepository : BaseRepository() {

    suspend fun redeemCoupon(code: String): ResultBean<Empty> {
        // A blank code is passed unchanged to exchangeCoupon; nothing is validated here.
        return safeApiCall({
            val response = ApiClient.apiService.exchangeCoupon(code)
            handleResponse(response)
        })
    }
}
