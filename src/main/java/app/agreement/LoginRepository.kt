package app.agreement

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.UserLoginInfo

/**
 * Login Repository
 * Handles all login-related data requests
 */
class LoginRepository : BaseRepository() {
    
    /**
     * Login by phone with a verification code
     */
    suspend fun loginByPhone(phone: String, validCode: String): ResultBean<UserLoginInfo> {
        return safeApiCall(
            call = {
                val apiService = ApiClient.apiService
                val response = apiService.loginPhone("mobile", phone, validCode)
                executeResponse(response)
            },
            ""
        )
    }
    
    /**
     * Request verification code; null when it was sent, else the message to show
     */
    suspend fun requestValidCode(phone: String): String? {
        try {
            val apiService = ApiClient.apiService
            apiService.getValidCode(phone)
        } catch (e: Exception) {
            e.printStackTrace()
            return "验证码发送失败，请重试"
        }
        return null
    }

    /**
     * Login by QQ
     */
    suspend fun loginByQQ(accessToken: String, openId: String): ResultBean<UserLoginInfo> {
        return safeApiCall(
            call = {
                requestQqLogin(accessToken, openId)
            },
            ""
        )
    }

    /**
     * Login by WeChat (微信登录) with an authorization code
     */
    suspend fun loginByWechat(code: String): ResultBean<UserLoginInfo> {
        return safeApiCall(
            call = {
                requestWechatLogin(code)
            },
            ""
        )
    }

    /**
     * Request QQ login
     */
    suspend fun requestQqLogin(access_token: String, openid: String): ResultBean<UserLoginInfo> {
        val apiService = ApiClient.apiService
        val response = apiService.loginQQ("qqclient", access_token, openid)
        return executeResponse(response)
    }

    /**
     * Request WeChat login
     */
    suspend fun requestWechatLogin(code: String): ResultBean<UserLoginInfo> {
        val apiService = ApiClient.apiService
        val response = apiService.loginWechat("wechatclient", code)
        return executeResponse(response)
    }
}
