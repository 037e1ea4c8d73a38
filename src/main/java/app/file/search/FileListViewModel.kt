/*
 * Loads local file items for a path on the IO dispatcher and reports progress through stateData.
 * It sets REFRESH before the search, then either COMPLETE with filesData updated or EMPTY when
 * nothing is found. The fragment observes both LiveData fields.
 */
package app.file.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.ListLoadEvent
import app.paging.base.SafeRunViewModel
import app.paging.filelist.model.LocalFileItem
import com.ralvovio.paperall.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * FileListViewModel.
 */
class FileListViewModel : SafeRunViewModel() {

    val stateData = MutableLiveData<ListLoadEvent>()
    val filesData = MutableLiveData<List<LocalFileItem>>()
    private val loadingData = MutableLiveData<Boolean>()

    fun setLoading(isLoading: Boolean) {
    }

    fun showEmpty() {
        stateData.value = ListLoadEvent.EMPTY
    }

    fun loadFiles(path: String?) {
        // REFRESH is set synchronously before the coroutine launches, so it must be called on the
        // main thread.
        stateData.value = ListLoadEvent.REFRESH

        FileAccessCompat.instance.logger().invoke("FileListViewModel: before start coroutine")

        viewModelScope.launch(Dispatchers.Main) {

            FileAccessCompat.instance.logger().invoke("FileListViewModel: coroutine main")

            setLoading(true)
            val result = withContext(Dispatchers.IO) {
                FileAccessCompat.instance.logger().invoke("FileListViewModel: switch to coroutine io")

                // A null path falls back to a fixed default category string.
                return@withContext FileAccessCompat.instance.searchFiles(App.CONTEXT, path ?: "全部")
            }

            // On an empty result filesData keeps its previous list; only stateData changes to
            // EMPTY.
            if (result.isNotEmpty()) {
                FileAccessCompat.instance.logger().invoke("FileListViewModel: coroutine io return, result size is ${result.size}")

                filesData.value = result
                stateData.value = ListLoadEvent.COMPLETE
            } else {
                FileAccessCompat.instance.logger().invoke("FileListViewModel: coroutine io return, result is empty")

                stateData.value = ListLoadEvent.EMPTY
            }
            setLoading(false)
        }
    }

}
