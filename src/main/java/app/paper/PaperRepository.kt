/*
 * Submits a paper for checking and uploads a file, returning ResultBean values produced by
 * handleResponse. submitPaper wraps its request in safeCall, while uploadFile calls the service
 * directly and uploadFileWithTag hands that same upload to safeApiCall together with a tag.
 */
package app.paper

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.SubmitPaperBean
import com.ralvovio.paperall.model.UploadFileBean
import okhttp3.MultipartBody

class PaperRepository : BaseRepository() {

    suspend fun submitPaper(goodsId: String, title: String, author: String, content: String,
                            fileId: String): ResultBean<SubmitPaperBean> =
        safeCall {
            ApiClient.apiService.submitPaperByCheck(goodsId = goodsId, title = title,
                author = author, content = content, fileId = fileId).handleResponse()
        }

    suspend fun uploadFile(file: MultipartBody.Part): ResultBean<UploadFileBean> =
        ApiClient.apiService.uploadFile(file).handleResponse()

    /**
     * The upload is passed as a lambda, so the request starts only when safeApiCall invokes it.
     */
    suspend fun uploadFileWithTag(filePart: MultipartBody.Part, tag: String): ResultBean<UploadFileBean> =
        safeApiCall({ uploadFile(filePart) }, tag)

}
