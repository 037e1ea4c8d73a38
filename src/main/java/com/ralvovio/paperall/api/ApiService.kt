/*
 * Declares the backend HTTP calls as a Retrofit interface that a client such as
 * BaseRetrofitClient.getService turns into an implementation. Each suspend method sends one
 * request and returns the response body converted into a BaseResponse wrapping that call's result
 * type. Paths starting with "/" resolve against the host root of the base URL, while "user/reset"
 * and "paper/upload" resolve relative to the base URL's path. The only non-suspend member,
 * downloadFile, returns a raw Call for streamed downloads.
 */
package com.ralvovio.paperall.api

import androidx.annotation.Keep

import com.ralvovio.paperall.model.BaseResponse
import com.ralvovio.paperall.model.ChargeBean
import com.ralvovio.paperall.model.ChargeListHistoryBean
import com.ralvovio.paperall.model.CheckListBean
import com.ralvovio.paperall.model.Empty
import com.ralvovio.paperall.model.GoodsListBean
import com.ralvovio.paperall.model.MainBean
import com.ralvovio.paperall.model.ModifyListBean
import com.ralvovio.paperall.model.NewsListBean
import com.ralvovio.paperall.model.OrderBean
import com.ralvovio.paperall.model.OrderHistoryListBean
import com.ralvovio.paperall.model.OrderResutlBean
import com.ralvovio.paperall.model.PersonInfo
import com.ralvovio.paperall.model.ReduceBean
import com.ralvovio.paperall.model.ReportListBean
import com.ralvovio.paperall.model.ReportTempBean
import com.ralvovio.paperall.model.SubmitPaperBean
import com.ralvovio.paperall.model.UpdateInfoBean
import com.ralvovio.paperall.model.UploadFileBean
import com.ralvovio.paperall.model.UserLoginInfo

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Keep stops code shrinking from removing or renaming this interface, whose method annotations
 * Retrofit reads by reflection at runtime.
 */
@Keep
interface ApiService {
    @GET("user/reset")
    suspend fun deleteUser():BaseResponse<Empty>

    /**
     * Every map entry becomes one query parameter on the URL.
     */
    @GET("/goods/list")
    suspend fun getGoodsList(@QueryMap params:Map<String, String>):BaseResponse<GoodsListBean>

    @GET("/charge/list")
    suspend fun getChargeList():BaseResponse<List<ChargeBean>>

    @FormUrlEncoded
    @POST("/user/exchange")
    suspend fun exchangeCoupon(@Field("card")code:String):BaseResponse<Empty>

    /**
     * The caller builds the part, including its form field name, filename and media type.
     */
    @Multipart
    @POST("paper/upload")
    suspend fun uploadFile(@Part part: MultipartBody.Part):BaseResponse<UploadFileBean>

    @POST("/mine/home")
    suspend fun getPersonInfo():BaseResponse<PersonInfo>

    /**
     * Declares no return type, so the response body is not handed back to the caller.
     */
    @FormUrlEncoded
    @POST("/user/sendcode")
    suspend fun getValidCode(@Field("mobile")phone:String)

    /**
     * The three login methods post to the same endpoint and differ only in their fields, each
     * sending a type field alongside its own credential fields.
     */
    @FormUrlEncoded
    @POST("/user/login")
    suspend fun loginPhone(@Field("type")type:String,@Field("mobile")phone:String,@Field("code")code:String):BaseResponse<UserLoginInfo>


    @FormUrlEncoded
    @POST("/user/login")
    suspend fun loginWechat(@Field("type")type:String,@Field("code")code:String):BaseResponse<UserLoginInfo>

    /**
     * Here openid goes into the URL query string, while type and access_token go in the
     * form-encoded body.
     */
    @FormUrlEncoded
    @POST("/user/login")
    suspend fun loginQQ(@Field("type")type:String,@Field("access_token")accessToken:String,@Query("openid")openId:String):BaseResponse<UserLoginInfo>

    @FormUrlEncoded
    @POST("/version/upgrade")
    suspend fun upgradeApk(@Field("os")os:String,@Field("appv")appv:String):BaseResponse<UpdateInfoBean>

    @FormUrlEncoded
    @POST("/paper/submitOrder")
    suspend fun submitPaperByCheck(@Field("goodsId")goodsId:String,@Field("title")title:String,@Field("author") author: String,@Field("content")content: String,@Field("fileId")fileId:String):BaseResponse<SubmitPaperBean>

    /**
     * requestOrder and requestOrderResult send the same three fields to different endpoints and
     * parse different response types.
     */
    @FormUrlEncoded
    @POST("/pay/order")
    suspend fun requestOrder(@Field("channel")channel: String,@Field("orderId")orderId:String,@Field("source")source:String):BaseResponse<OrderBean>

    @FormUrlEncoded
    @POST("/order/cancel")
    suspend fun cancelOrder(@Field("orderId")orderId:String):BaseResponse<Empty>

    @FormUrlEncoded
    @POST("/order/refresh")
    suspend fun refreshOrder(@Field("orderId")orderId:String):BaseResponse<SubmitPaperBean>

    @FormUrlEncoded
    @POST("/pay/success")
    suspend fun requestOrderResult(@Field("channel")channel: String,@Field("orderId")orderId:String,@Field("source")source:String):BaseResponse<OrderResutlBean>

    /**
     * The paged calls below send the page number as a form field and leave its range to the
     * server.
     */
    @FormUrlEncoded
    @POST("/home")
    suspend fun getHomeInfo(@Field("pageNum")pageNum:Int):BaseResponse<MainBean>

    @FormUrlEncoded
    @POST("/news/list")
    suspend fun getNewsList(@Field("pageNum")pageNum:Int):BaseResponse<NewsListBean>

    @FormUrlEncoded
    @POST("/paper/checkList")
    suspend fun getCheckList(@Field("pageNum")pageNum:Int):BaseResponse<CheckListBean>

    @FormUrlEncoded
    @POST("/paper/modifyList")
    suspend fun getModifyList(@Field("pageNum")pageNum:Int): BaseResponse<ModifyListBean>

    @FormUrlEncoded
    @POST("/paper/orderList")
    suspend fun getOrderHistory(@Field("pageNum")pageNum:Int): BaseResponse<OrderHistoryListBean>

    /**
     * This uses the same endpoint and field as getCheckList, but the JSON is parsed into
     * ReportListBean instead of CheckListBean.
     */
    @FormUrlEncoded
    @POST("/paper/checkList")
    suspend fun getReportList(@Field("pageNum")pageNum:Int): BaseResponse<ReportListBean>

    @FormUrlEncoded
    @POST("/paper/rechargeList")
    suspend fun getChargeListHistory(@Field("pageNum")pageNum:Int): BaseResponse<ChargeListHistoryBean>

    @FormUrlEncoded
    @POST("/paper/tempReport")
    suspend fun getTempReport(@Field("orderId")orderId:String): BaseResponse<ReportTempBean>

    @FormUrlEncoded
    @POST("/user/feedback")
    suspend fun submitFeedback(@Field("content")content:String, @Field("contact")contact:String):BaseResponse<Empty>

    /**
     * The response data is a plain String rather than a bean.
     */
    @FormUrlEncoded
    @POST("/paper/sendReport")
    suspend fun sendReport(@Field("email")email:String,@Field("orderId")orderId: String): BaseResponse<String>

    /**
     * The amount is sent as a string, and the response shares SubmitPaperBean with
     * submitPaperByCheck and refreshOrder.
     */
    @FormUrlEncoded
    @POST("/account/charge")
    suspend fun charge(@Field("amount") amount:String): BaseResponse<SubmitPaperBean>

    @FormUrlEncoded
    @POST("/reduce/submitReduce")
    suspend fun submitPaperByReduce(@Field("title")title:String,@Field("author") author: String,@Field("content")content: String,@Field("fileId")fileId:String):BaseResponse<ReduceBean>

    @FormUrlEncoded
    @POST("/reduce/getInfo")
    suspend fun getReduceInfo(@Field("orderId")orderId:String):BaseResponse<ReduceBean>


    @Streaming
    @GET
    fun downloadFile(@Url url:String): Call<ResponseBody>

}
