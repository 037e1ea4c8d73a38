/*
 * Drives a paged charge-history list. Both refresh and loadMore go through loadPage, which fetches
 * one page on the IO dispatcher and merges it into items on the main thread. Load events go to
 * loadState, and success and last-page flags go to uiState. currentPage is the shared cursor and
 * only advances after a non-empty page.
 */
package app.charge.history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.ListLoadEvent
import app.paging.base.SafeRunViewModel
import com.ralvovio.paperall.model.FootNoDataBean
import com.ralvovio.paperall.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChargeHistoryViewModel(private val repository: ChargeHistoryRepository) : SafeRunViewModel() {
    
    val loadState = MutableLiveData<ListLoadEvent>()
    val items = mutableListOf<Any>()
    
    /**
     * Page that the next load requests; it starts at 1 and goes back to 1 on refresh.
     */
    private var currentPage = 1
    
    private val isFirstPage: Boolean
        get() = currentPage == 1
    
    // The load in flight; a refresh cancels it, so an older page's reply is never applied.
    private var loadJob: Job? = null

    fun loadPage(page: Int) {
        loadJob = viewModelScope.launch(Dispatchers.Main) {
            // isFirstPage is read before the fetch, so page 1 reports REFRESH and any later page
            // reports LOAD_MORE.
            loadState.value = if (isFirstPage) ListLoadEvent.REFRESH else ListLoadEvent.LOAD_MORE
            
            val result = withContext(Dispatchers.IO) {
                repository.fetchPage(page)
            }
            
            when (result) {
                is ResultBean.Success -> {
                    val data = result.data
                    val list = data.listBean
                    val noData = list.isNullOrEmpty()
                    
                    if (!noData) {
                        if (isFirstPage) {
                            // Old rows are dropped only when a non-empty first page arrives, so a
                            // failed or empty refresh leaves the current rows in place.
                            items.clear()
                        }
                        items.addAll(list!!)
                        // For example, once page 1 is added, currentPage becomes 2, so the next
                        // loadMore requests page 2.
                        currentPage++
                        
                        loadState.value = ListLoadEvent.COMPLETE
                        
                        if (data.lastPage == true) {
                            items.add(FootNoDataBean())
                        }
                    } else {
                        // An empty reply counts as EMPTY only on the first page with nothing
                        // listed; otherwise it just completes.
                        loadState.value = if (isFirstPage && items.isEmpty()) {
                            ListLoadEvent.EMPTY
                        } else {
                            ListLoadEvent.COMPLETE
                        }
                    }
                    
                    postUiModel(isListSuccess = !noData, isLastPage = data.lastPage)
                }
                else -> {
                    loadState.value = if (isFirstPage) {
                        // A failed first page while rows are still shown is reported as COMPLETE,
                        // not ERROR.
                        if (items.size > 0) ListLoadEvent.COMPLETE else ListLoadEvent.ERROR
                    } else {
                        ListLoadEvent.ERROR_MORE
                    }
                }
            }
        }
    }
    
    fun postUiModel(isListSuccess: Boolean?, isLastPage: Boolean?) {
        uiState.value = UiModel(isListSuccess, isLastPage)
    }
    
    data class UiModel(
        val isListSuccess: Boolean?,
        val isLastPage: Boolean?
    )
    
    val uiState: MutableLiveData<UiModel> = MutableLiveData()
    
    fun refresh() {
        loadJob?.cancel()
        currentPage = 1
        loadPage(currentPage)
    }
    
    fun loadMore() {
        loadPage(currentPage)
    }
}
