/*
 * Loads a paged home list from HomeRepository and merges the pages into items, which the UI reads
 * together with loadState and uiState. loadPage fetches on the IO dispatcher, then updates all
 * state on Main, and advances page only after a non-empty list. refresh cancels any pending load
 * and restarts at page 1, while loadNextPage requests the page counter as it stands.
 * loadUpdateInfo publishes update info separately, and only on success.
 */
package app.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.ListLoadEvent
import app.paging.base.SafeRunViewModel
import com.ralvovio.paperall.model.FootNoDataBean
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.UpdateInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class MainViewModel(private val repository: HomeRepository) : SafeRunViewModel() {

    val uiState = MutableLiveData<UiModel>()
    val items = mutableListOf<Any>() //用来记录数据，方便合并数据

    val updateInfo = MutableLiveData<UpdateInfoBean>()

    /**
     * Next page to request; it starts at 1 and grows only after a page that has list entries.
     */
    private var page: Int = 1

    private val isFirstPage: Boolean
        get() = page == 1

    // The load in flight; a refresh cancels it, so an older page's reply is never applied.
    private var loadJob: Job? = null

    fun loadPage(pageNum: Int) {
        Timber.i("""getMainInfo($pageNum)""")

        //从网络中获取
        loadJob = viewModelScope.launch(Dispatchers.Main) {
            // First-page handling follows the page field, not pageNum, so loadPage(3) while page
            // is 1 still counts as a refresh.
            loadState.value = if (isFirstPage) ListLoadEvent.REFRESH else ListLoadEvent.LOAD_MORE

            val result = withContext(Dispatchers.IO) {
                repository.fetchPage(pageNum)
            }

            Timber.i("""getMainInfo($pageNum):$result""")

            if (result is ResultBean.Success) {
                val mainBean = result.data
                val isListSuccess = !mainBean.mainListBean.isNullOrEmpty()
                val isTopSuccess = !mainBean.mainTopBean.isNullOrEmpty()
                if (isListSuccess) {
                    // Old items are cleared only when a first page brings list entries, so an
                    // empty refresh keeps the current list.
                    if (isFirstPage) {
                        items.clear()
                        // The banner becomes a single row at index 0, ahead of the list entries.
                        if (isTopSuccess) items.add(MainListBean().also { item ->
                            item.type = "top" //轮播图独占一行
                            item.mainTopBean = mainBean.mainTopBean!!
                        })
                    }

                    items.addAll(mainBean.mainListBean!!)
                    // Example: after page 1 loads, page becomes 2, which loadNextPage then
                    // requests; an empty page leaves it unchanged, so the same number is requested
                    // again.
                    page++

                    if (mainBean.lastPage == true) items.add(FootNoDataBean()) //加载完毕

                    loadState.value = ListLoadEvent.COMPLETE
                } else {
                    if (isFirstPage && items.size <= 0) loadState.value = ListLoadEvent.EMPTY
                    else loadState.value = ListLoadEvent.COMPLETE
                }

                updateUiState(
                    isBannerSuccess = isTopSuccess,
                    isListSuccess = isListSuccess,
                    isLastPage = mainBean.lastPage
                )
            } else {
                // On failure, a refresh that already has items reports COMPLETE and keeps the old
                // list visible; without items it reports ERROR, and later pages report ERROR_MORE.
                loadState.value = if (isFirstPage) {
                    if (items.size > 0 && isFirstPage) ListLoadEvent.COMPLETE
                    else ListLoadEvent.ERROR
                } else ListLoadEvent.ERROR_MORE
            }
        }
    }

    fun updateUiState(
        isBannerSuccess: Boolean?,
        isListSuccess: Boolean?,
        isLastPage: Boolean?
    ) {
        uiState.value = UiModel(
            isBannerSuccess = isBannerSuccess,
            isListSuccess = isListSuccess,
            isLastPage = isLastPage
        )
    }

    data class UiModel(
        val isBannerSuccess: Boolean?,
        val isListSuccess: Boolean?,
        val isLastPage: Boolean?
    )

    val loadState = MutableLiveData<ListLoadEvent>() //数据加载状态
    fun refresh() {
        loadJob?.cancel()
        page = 1
        loadPage(page)
    }

    fun loadNextPage() {
        loadPage(page)
    }

    fun loadUpdateInfo() {
        viewModelScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                //侦测更新
                repository.checkUpdate()
            }

            // A failed check leaves updateInfo unchanged.
            if (result is ResultBean.Success) {
                updateInfo.value = result.data
            }
        }
    }
}
