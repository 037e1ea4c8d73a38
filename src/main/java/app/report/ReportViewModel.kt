/*
 * Keeps a paged report list in memory and publishes each load's progress through LiveData. refresh
 * cancels the pending load and requests page 1, while loadMore requests the current page. Each
 * load runs the repository call on the IO dispatcher, then on the main thread appends rows,
 * advances page and posts a ListLoadEvent and a UiModel.
 */
package app.report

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

class ReportViewModel(private val repository: ReportRepository) : SafeRunViewModel() {
    val loadState = MutableLiveData<ListLoadEvent>()
    val items: MutableList<Any?> = ArrayList()
    /**
     * Next page to request. It starts at 1, rises by one after each non-empty page, and is reset
     * to 1 by refresh and showError.
     */
    var page = 1
    private val isFirstPage: Boolean
        get() = page == 1
    val uiState = MutableLiveData<UiModel>()
    data class UiModel(val isListSuccess: Boolean?, val isLastPage: Boolean?)
    val loadingState = MutableLiveData<LoadingModel>()
    data class LoadingModel(var loadingMsg: String? = null, var showLoading: Boolean = false)

    fun showError(){
        page = 1
        items.clear()
        loadState.value = ListLoadEvent.ERROR
        uiState.value = UiModel(true, true)
    }

    // The load in flight; a refresh cancels it, so an older page's reply is never applied.
    private var loadJob: Job? = null

    fun loadPage(pageNum:Int){
        loadJob = viewModelScope.launch(Dispatchers.Main) {
            val loadState = if (isFirstPage) ListLoadEvent.REFRESH else ListLoadEvent.LOAD_MORE
            this@ReportViewModel.loadState.setValue(loadState)
            val result = withContext(Dispatchers.IO) {
                repository.loadPage(pageNum)
            }
            if (result is ResultBean.Success) {
                val dataBean = result.data
                // A null or empty list counts as no data and leaves page unchanged, so the next
                // loadMore asks for the same page again.
                val listSuccess = !(dataBean.listBean.isNullOrEmpty())
                if (listSuccess) {
                    if (isFirstPage) {
                        items.clear()
                    }
                    items.addAll(dataBean.listBean!!)
                    page++
                    this@ReportViewModel.loadState.setValue(ListLoadEvent.COMPLETE)
                    if (dataBean.lastPage == true) {
                        // After the last page's rows, items also holds a FootNoDataBean footer row
                        // alongside the report rows.
                        items.add(FootNoDataBean())
                    }
                } else {
                    // EMPTY is set only when the first page returned nothing and no rows are held;
                    // otherwise the state is COMPLETE.
                    this@ReportViewModel.loadState.setValue(if (isFirstPage && items.size == 0) ListLoadEvent.EMPTY else ListLoadEvent.COMPLETE)
                }
                postUiModel(listSuccess, dataBean.lastPage)
            } else {
                // If a first-page load fails while rows are still held, the state is COMPLETE so
                // those rows stay shown. A first-page failure with no rows gives ERROR, and a
                // failure on a later page gives ERROR_MORE.
                this@ReportViewModel.loadState.setValue(if (isFirstPage) (if (items.size > 0) ListLoadEvent.COMPLETE else ListLoadEvent.ERROR) else ListLoadEvent.ERROR_MORE)
            }
        }

    }

    fun postUiModel(isListSuccess: Boolean?, isLastPage: Boolean?) {
        uiState.setValue(UiModel(isListSuccess, isLastPage))
    }
    fun refresh(){
        loadJob?.cancel()
        page = 1
        loadPage(page)
    }
    fun loadMore(){
        loadPage(page)
    }


}
