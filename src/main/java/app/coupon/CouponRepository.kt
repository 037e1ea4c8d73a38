package app.coupon

import app.api.ApiClient
import app.download.FileDownloader
import com.ralvovio.paperall.model.Empty
import com.ralvovio.paperall.model.ResultBean

class CouponRepository : FileDownloader() {

    suspend fun redeemCoupon(code: String?): ResultBean<Empty> {
        // A null or blank code is passed unchanged to exchangeCoupon; nothing is validated here.
        return safeApiCall({
            val response = ApiClient.getApiService2().exchangeCoupon(code)
            processResponse(response)
        })
    }
}
