/*
 * Retrofit endpoint that form-posts an email, order id and type to the report path and emits the
 * server's response.
 */
package app.api;

import com.ralvovio.paperall.model.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SendReportApi {
    @FormUrlEncoded
    @POST("/paper/sendReport")
    Observable<BaseResponse<Object>> sendReport(@Field("email") String email, @Field("orderId") String orderId, @Field("type") String type);
}
