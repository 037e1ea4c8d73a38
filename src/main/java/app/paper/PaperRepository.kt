package app.paper

import app.api.ApiClient
import app.download.FileDownloader
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.SubmitPaperBean
import com.ralvovio.paperall.model.UploadFileBean
import h.x

class PaperRepository : FileDownloader() {

    suspend fun submitPaper(goodsId: String, title: String, author: String, content: String,
                            fileId: String): ResultBean<SubmitPaperBean> =
        request {
            // The content argument is passed to the service's filename parameter, while fileId
            // goes through unchanged.
            ApiClient.instance.apiService2.submitPaperByCheck(goodsId = goodsId, title = title,
                authorName = author, filename = content, fileId = fileId).handleResponse()
        }

    suspend fun uploadFile(file: x.b): ResultBean<UploadFileBean> =
        ApiClient.instance.apiService2.uploadFile(file = file).handleResponse()

    /**
     * This tagged overload runs the untagged upload inside request with the given tag. The
     * untagged overload calls the service without request.
     */
    suspend fun uploadFile(file: x.b, tag: String): ResultBean<UploadFileBean> =
        request({ uploadFile(file) }, tag)

}
