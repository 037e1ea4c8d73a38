/*
 * Base for repositories with two jobs. downloadFile streams a Retrofit download into a file and
 * reports start, whole-number progress, success or error to a DownloadListener, always on the main
 * thread. executeResponse turns a BaseResponse into a ResultBean by its code and data, and
 * safeApiCall turns an exception from a suspend call into an Error. Repositories usually chain
 * them: the call passed to safeApiCall ends in executeResponse.
 */
package app.download

import com.ralvovio.paperall.model.BaseResponse
import com.ralvovio.paperall.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

open class BaseRepository {

    /**
     * execute and the copy loop run on the caller's dispatcher, so a caller on Main would block
     * the main thread. A null saveFile makes FileOutputStream throw, and the download ends in
     * onError.
     */
    suspend fun downloadFile(saveFile: File?, call: Call<ResponseBody>, listener: DownloadListener) {
        withContext(Dispatchers.Main) {
            listener.onStart()
        }
        try {
            // execute() blocks the calling thread, so only the listener callbacks are moved to
            // Main.
            val response = call.execute()
            val responseBody = response.body()
            if (response.isSuccessful && responseBody != null) {
                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                try {
                    inputStream = responseBody.byteStream()
                    outputStream = FileOutputStream(saveFile)
                    // An unknown length comes back as -1; the progress computed from it is then
                    // negative, so no percentage is ever reported.
                    val total = responseBody.contentLength()
                    // Progress is checked after every read of up to 1024 bytes.
                    val bytes = ByteArray(1024)
                    var current = 0L
                    var read: Int
                    // Starts at 0, so the first message is 1% at the earliest.
                    var percent = 0
                    // read() returns -1 at end of stream; each pass writes only the bytes actually
                    // read.
                    while (inputStream.read(bytes).also { read = it } != -1) {
                        outputStream.write(bytes, 0, read)
                        current += read.toLong()
                        // Integer percent of the declared length, e.g. 1024 of 2048 bytes gives
                        // 50.
                        val progress = (current * 100 / total).toInt()
                        // Only report when the whole-number percentage grows
                        if (progress > percent) {
                            percent = progress
                            withContext(Dispatchers.Main) {
                                // Messages only ever grow; a chunk that moves progress from 3 to 7
                                // reports just 7%.
                                listener.onMessage("$percent%")
                            }
                        }
                    }
                    // Success is reported only after the whole body has been written.
                    withContext(Dispatchers.Main) {
                        // saveFile is non-null here, since FileOutputStream has already been
                        // opened on it.
                        listener.onSuccess(saveFile!!.absolutePath)
                    }
                } catch (e: Exception) {
                    // Any read, write or listener failure during the copy lands here, and the
                    // partly written file is not deleted.
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        listener.onError("下载文件失败，请重试")
                    }
                } finally {
                    // Runs on both success and failure; the null checks cover a failure before a
                    // stream was opened.
                    inputStream?.close()
                    outputStream?.close()
                }
            } else {
                withContext(Dispatchers.Main) {
                    // A non-2xx reply or a missing body uses the server's error body text, or an
                    // empty string when there is none.
                    listener.onError(response.errorBody()?.string() ?: "")
                }
            }
        } catch (e: Exception) {
            // Failures of execute itself, such as no connection, get the same message as a failed
            // copy.
            withContext(Dispatchers.Main) {
                listener.onError("下载文件失败，请重试")
            }
        }
    }

    /**
     * successBlock or errorBlock runs before the ResultBean is built, in the same scope. An
     * exception thrown from either reaches the caller rather than becoming an Error.
     */
    suspend fun <T> executeResponse(response: BaseResponse<out T>,
                                    successBlock: (suspend CoroutineScope.() -> Unit)? = null,
                                    errorBlock: (suspend CoroutineScope.() -> Unit)? = null): ResultBean<out T> {
        // coroutineScope supplies the receiver the success and error blocks need.
        return coroutineScope {
            // 10000 is the server's success code
            if (response.code != 10000) {
                errorBlock?.invoke(this)
                // The server's msg becomes the exception message; e.g. any code other than 10000
                // with msg "x" gives an Error whose message is "x".
                ResultBean.Error(IOException(response.msg))
            } else {
                successBlock?.invoke(this)
                // A success code with no data yields Empty rather than Success.
                if (response.data != null) ResultBean.Success(response.data, response.msg)
                else ResultBean.Empty(response.msg)
            }
        }
    }

    /**
     * Only thrown exceptions are converted. A ResultBean returned by call, even an Error, passes
     * through unchanged. Callers see errorMessage, with the real failure kept as the cause.
     */
    suspend fun <T> safeApiCall(call: suspend () -> ResultBean<T>,
                                errorMessage: String = "网络错误"): ResultBean<T> {
        return try {
            call.invoke()
        } catch (e: Exception) {
            // Keeps the original exception as the cause behind the fixed message.
            ResultBean.Error(IOException(errorMessage, e))
        }
    }

    // Typed shorthands: handleResponse for executeResponse, safeCall (trailing lambda) for
    // safeApiCall.
    suspend fun <T> handleResponse(response: BaseResponse<T>): ResultBean<T> = executeResponse(response)

    /**
     * Without this JvmName the extension and the member handleResponse would both compile to a
     * method taking one BaseResponse, and their JVM signatures would clash.
     */
    @JvmName("handleResponseExt")
    suspend fun <T> BaseResponse<T>.handleResponse(): ResultBean<T> = executeResponse(this)

    suspend fun <T> safeCall(call: suspend () -> ResultBean<T>): ResultBean<T> = safeApiCall(call)
}
