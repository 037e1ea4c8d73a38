/*
 * Wraps two API service calls, account deletion and an update check, each in safeApiCall with its
 * response passed through handleResponse, and returns a ResultBean.
 */
package app.main

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.UpdateInfoBean

open class AccountRepository : BaseRepository() {

    suspend fun deleteAccount(): ResultBean<Any> {
        return safeApiCall({
            val response = ApiClient.apiService.deleteUser()
            handleResponse(response)
        })
    }

    suspend fun checkUpdate(): ResultBean<UpdateInfoBean> {
        return safeApiCall({
            // Sends the platform "android" and the version "1.0.0".
            val response =
                ApiClient.apiService.upgradeApk("android", "1.0.0".replace("-debug", ""))
            handleResponse(response)
        })
    }
}
