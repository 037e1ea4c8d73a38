package app.account

import app.api.ApiClient
import app.download.BaseRepository

class PersonInfoRepository : BaseRepository() {

    /**
     * This path runs through safeCall, and loadPersonInfo inside it through executeResponse.
     */
    suspend fun fetchPersonInfo() =
            safeCall {
                loadPersonInfo()
            }

    suspend fun loadPersonInfo() =
            executeResponse(
                    ApiClient.apiService
                    .getPersonInfo())

}
