package app.main

import app.api.ApiClient
import app.download.FileDownloader
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.UpdateInfoBean

open class AccountRepository : FileDownloader() {

    suspend fun deleteAccount(): ResultBean<Any> {
        return executeSafely({
            val response = ApiClient.apiService.deleteUser()
            handleResponse(response)
        })
    }

    suspend fun checkUpdate(): ResultBean<UpdateInfoBean> {
        return executeSafely({
            val response =
                ApiClient.apiService.upgradeApk("android", "1.0.0".replace("-debug", ""))
            handleResponse(response)
        })
    }
}
