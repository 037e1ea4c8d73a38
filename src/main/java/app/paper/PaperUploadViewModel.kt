/*
 * Drives a paper submission flow. A picked document stream is copied into the app's external
 * documents directory and uploaded as a multipart part, and the returned file id is sent with
 * title, author and content in a submit call. Each step publishes a fresh UiModel through uiState,
 * while upload and submit results go out through their own LiveData. The saved file name is shared
 * state: saveStreamToFile sets it, and the upload, delete and onCleared paths rebuild the path
 * from it. setGoodsId must run before submit reaches the server call, because reading an unset
 * lateinit property throws.
 */
package app.paper

import android.os.Environment
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.base.SafeRunViewModel
import com.ralvovio.paperall.App
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.getString as getStringRes
import com.ralvovio.paperall.model.ReduceBean
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.SubmitPaperBean
import com.ralvovio.paperall.model.UploadFileBean
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Repository calls run inside withContext(Dispatchers.IO); the coroutines then resume on the main
 * dispatcher, so uiState.value and uploadFileData.value can be set directly.
 */
class PaperUploadViewModel(private val repository: PaperRepository) : SafeRunViewModel() {

    private val uiState = MutableLiveData<UiModel>()
    private val uploadFileData = MutableLiveData<UploadFileBean>()
    private val submitResultData = MutableLiveData<SubmitPaperBean>()

    private lateinit var mGoodsId: String

    private val reduceResultData = MutableLiveData<ReduceBean>()
    /**
     * Ends with a separator so a bare file name can be appended, as in documentsDir + name.
     */
    private val documentsDir = App.CONTEXT.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path
        .plus(File.separator)
    /**
     * Set only after a successful upload; its fileId is what submit sends.
     */
    var uploadFile: UploadFileBean? = null
    private var fileNameData = MutableLiveData<String>()
    /**
     * Sanitized name of the last copy that passed the directory check.
     */
    private var savedFileName: String? = null

    fun setGoodsId(goodsId: String) {
        mGoodsId = goodsId
    }

    fun getUiState(): LiveData<UiModel> {
        return uiState
    }

    fun getUploadFileData(): LiveData<UploadFileBean> {
        return uploadFileData
    }

    fun getSubmitResultData(): LiveData<SubmitPaperBean> {
        return submitResultData
    }

    fun getReduceResultData(): MutableLiveData<ReduceBean> {
        return reduceResultData
    }

    fun getFileNameData(): MutableLiveData<String> {
        return fileNameData
    }

    fun deleteUploadedFile() {
        val uploadedFile = File(documentsDir + savedFileName)
        if (uploadedFile.exists()) {
            uploadedFile.delete()
        }
        updateUiState(showUploadFileContent = false)
    }

    fun submit(
        title: String,
        author: String,
        content: String
    ) {
        // With no uploaded file and empty content, submit does not call the server submit; it
        // reruns the upload of the saved copy instead.
        if (uploadFile == null && content == "") {
            uploadFileToServer()
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            updateUiState(
                showLoading = true,
                loadingMsg = getStringRes(R.string.uploading),
                showUploadFileContent = true
            )
            submitPaperToServer(
                goodsId = mGoodsId,
                title = title,
                author = author,
                content = content,
                fileId = uploadFile?.fileId
            )
        }
    }

    private suspend fun submitPaperToServer(
        goodsId: String,
        title: String,
        author: String,
        content: String,
        fileId: String?
    ) {
        // A missing file id is sent as "0", so a content-only submission still carries a fileId
        // field.
        val result = withContext(Dispatchers.IO) {
            repository.submitPaper(
                goodsId = goodsId,
                title = title,
                author = author,
                content = content,
                fileId = fileId ?: "0"
            )
        }
        if (result is ResultBean.Success) {
            updateUiState(showMsg = null, showUploadFileContent = true, showLoading = false)
            submitResultData.postValue(result.data)
        } else {
            showError(result)
        }
    }

    /**
     * Copies the stream on the IO dispatcher, then either chains into uploadFileToServer or shows
     * the failure message; the loading state hides upload content until the copy succeeds.
     */
    fun saveStreamToFile(
        inputStream: InputStream?,
        fileName: String
    ) {
        viewModelScope.launch {
            updateUiState(
                showLoading = true,
                loadingMsg = getStringRes(R.string.uploading),
                showUploadFileContent = false
            )
           val ok =  withContext(Dispatchers.IO) {
               try {
                   // 删除文件名中不在允许范围内的字符
                   var name = fileName.replace(
                       "[^\\u4e00-\\u9fa5A-Za-z0-9~·`!！@#￥$%^…&*（()）\\-—_=+【\\[\\]】｛{}｝|、\\\\；;：:‘'“”\"，,《<。.》>/？?]".toRegex(),
                       ""
                   )
                   // 删除掉全部空格字符 \s。很多不同类型的空格
                   name = name.replace("\\s".toRegex(), "")

                   // The sanitized name may still contain '/', '.' and '\\', so it is checked
                   // before use: for "../x.pdf" the canonical parent is above documentsDir and the
                   // name is rejected.
                   val uploadedFile = File(documentsDir + name)
                   if (!isInDocumentsDir(uploadedFile)) {
                       throw IOException("Invalid file name: $name")
                   }
                   // Assigned only after the check, so later deletes and uploads never target a
                   // rejected path.
                   savedFileName = name
                   fileNameData.postValue(savedFileName)

                   Log.d("PaperUploadVM", "save file name = $savedFileName")

                   // An earlier copy with the same name is replaced rather than appended to.
                   if (uploadedFile.exists()) {
                       uploadedFile.delete()
                   }
                   uploadedFile.createNewFile()
                   // use closes the copy whether it completes or fails.
                   FileOutputStream(uploadedFile).use { out ->
                       val buf = ByteArray(8192)
                       var len: Int
                       // read returns -1 at end of stream; each pass writes only the len bytes
                       // actually read into the 8192-byte buffer.
                       while (inputStream?.read(buf).also { len = it!! } != -1) {
                           out.write(buf, 0, len)
                       }
                   }
                   true
               } catch (e: Exception) {
                   // Every exception, including the invalid-name IOException, becomes a false
                   // result handled on the main thread.
                   false
               }
           }

            if (ok) {
                updateUiState(showMsg = null, showUploadFileContent = true, showLoading = false)
                uploadFileToServer()
            } else {
                updateUiState(
                    showMsg = App.CONTEXT.getString(R.string.upload_file_failed),
                    showUploadFileContent = false,
                    showLoading = false
                )
            }
        }
    }

    private fun isInDocumentsDir(file: File): Boolean {
        // Canonical forms resolve ".." and symlinks. Equality with the parent means only direct
        // children pass, so "a/b.pdf" is rejected as well.
        val base = File(documentsDir).canonicalFile
        return file.canonicalFile.parentFile == base
    }

    private fun showError(result: ResultBean<*>) {
        // Error results show their exception message; any other non-success result shows a fixed
        // network-failure text.
        updateUiState(
            showMsg = if (result is ResultBean.Error) result.exception.message else "网络失败",
            showUploadFileContent = true,
            showLoading = false
        )
    }

    private fun updateUiState(
        loadingMsg: String? = null,
        showLoading: Boolean = false,
        showMsg: String? = null,
        showUploadFileContent: Boolean? = null
    ) {
        // Each call replaces the whole UiModel, so any flag a caller omits falls back to its
        // default; for example, showLoading turns false unless it is passed. LiveData requires
        // setValue on the main thread.
        uiState.value = UiModel(
            loadingMsg = loadingMsg,
            showLoading = showLoading,
            showMsg = showMsg,
            showUploadFileContent = showUploadFileContent
        )
    }

    fun uploadFileToServer() {
        viewModelScope.launch(Dispatchers.Main) {
            updateUiState(
                showLoading = true,
                loadingMsg = getStringRes(R.string.uploading_file),
                showUploadFileContent = true
            )
            // 文件名使用url编码
            val result = withContext(Dispatchers.IO) {
                val uploadedFile = File(documentsDir + savedFileName)
                val fileRequestBody = RequestBody.create(MultipartBody.FORM, uploadedFile)
                // URL-encoded so non-ASCII names survive the multipart header; for example,
                // "a+b.pdf" becomes "a%2Bb.pdf".
                val encodeFileName = URLEncoder.encode(uploadedFile.name, "UTF-8")
                        val dataPart = MultipartBody.Part.createFormData("fileData", encodeFileName, fileRequestBody)
                repository.uploadFileWithTag(
                    filePart = dataPart,
                    tag = "上传文件失败"
                )
            }
            if (result is ResultBean.Success) {
                updateUiState(
                    showMsg = App.CONTEXT.getString(R.string.upload_file_success),
                    showUploadFileContent = true,
                    showLoading = false
                )
                // Kept for submit's fileId and also published to observers.
                uploadFile = result.data
                uploadFileData.value = result.data
            } else {
                showError(result)
            }
        }
    }

    override fun onCleared() {
        // The local copy is removed when the ViewModel is cleared.
        super.onCleared()
        // 退出页面时清除上传过的文件
        val uploadedFile = File(documentsDir + savedFileName)
        if (uploadedFile.exists()) {
            uploadedFile.delete()
        }
    }

    /**
     * Single snapshot observed by the screen; showUploadFileContent is null when the caller left
     * it unspecified.
     */
    data class UiModel(
        val loadingMsg: String?, val showLoading: Boolean,
        val showMsg: String?, val showUploadFileContent: Boolean?
    )
}
