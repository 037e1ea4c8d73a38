package app.account

import app.api.ApiClient
import app.download.FileDownloader

class PersonInfoRepository : FileDownloader() {

    /**
     * This path runs through downloadFile twice, because it wraps loadPersonInfo.
     */
    suspend fun fetchPersonInfo() =
            downloadFile {
                loadPersonInfo()
            }

    suspend fun loadPersonInfo() =
            downloadFile(
                    ApiClient.apiService
                    .getPersonInfo())

}
