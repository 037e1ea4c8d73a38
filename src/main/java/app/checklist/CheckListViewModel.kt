/*
 * Loads a paged checklist and keeps a growing row list plus LiveData load and UI states for an
 * observer. Each load runs on the main dispatcher, fetches through the repository on IO, then
 * updates the rows, the page counter and the states in order. The row list is mutated in place and
 * never republished, so observers learn of changes only through loadState and uiState. Call
 * refresh to start over from page 1, and loadMore to request the next page.
 */
package app.checklist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.ListLoadEvent
import app.paging.base.SafeRunViewModel
import com.ralvovio.paperall.model.CheckListBean
import com.ralvovio.paperall.model.FootNoDataBean
import com.ralvovio.paperall.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CheckListViewModel(private val repository: CheckListRepository) : SafeRunViewModel() {
    val loadState: MutableLiveData<ListLoadEvent> = MutableLiveData<ListLoadEvent>()
    val items: MutableList<Any?> = ArrayList<Any?>()
    /**
     * This is the next page to request. It starts at 1 and rises only after a non-empty success,
     * so a failed or empty load asks for the same page again.
     */
    private var page = 1

    data class UiModel(
        val isListSuccess: Boolean?,
        val isLastPage: Boolean?,
    )

    val uiState = MutableLiveData<UiModel?>()


    // The load in flight; a refresh cancels it, so an older page's reply is never applied.
    private var loadJob: Job? = null

    fun loadPage(pageNum: Int) {
        loadJob = viewModelScope.launch(Dispatchers.Main) {
            loadState.setValue(if (this@CheckListViewModel.isFirstPage) ListLoadEvent.REFRESH else ListLoadEvent.LOAD_MORE)
            val bean = withContext<ResultBean<CheckListBean?>?>(
                Dispatchers.IO,
                { repository.loadPage(pageNum = pageNum) })
            if (bean is ResultBean.Success<*>) {
                val success = bean as ResultBean.Success<CheckListBean>
                val isListQualified =
                    success.data.listBean != null && success.data.listBean!!.isNotEmpty()
                val isFirstPage = this@CheckListViewModel.isFirstPage
                if (isListQualified) {
                    // Rows are cleared only once a first page actually arrives, so a refresh that
                    // fails or comes back empty keeps the old rows.
                    if (isFirstPage) items.clear()
                    items.addAll(success.data.listBean!!)
                    page += 1
                    loadState.setValue(ListLoadEvent.COMPLETE)
                    if (success.data.lastPage == true) {//末页(没有更多数据了)
                        items.add(FootNoDataBean())
                    }
                } else {
                    // For example, an empty reply for page 1 with no rows gives EMPTY, but an
                    // empty page 3 gives COMPLETE.
                    loadState.setValue(
                        if (isFirstPage && items.size <= 0) ListLoadEvent.EMPTY
                        else ListLoadEvent.COMPLETE
                    )
                }
                publishUiState(isListSuccess = isListQualified, isLastPage = success.data.lastPage)
            } else {
                if (this@CheckListViewModel.isFirstPage) {
                    // Rows left from before a refresh mean the old list is still shown, so the
                    // state is COMPLETE rather than ERROR.
                    if (items.size > 0) {
                        loadState.setValue(ListLoadEvent.COMPLETE)
                    } else {
                        loadState.setValue(ListLoadEvent.ERROR)
                    }
                } else {
                    loadState.setValue(ListLoadEvent.ERROR_MORE)
                }
            }
        }
    }


    fun publishUiState(isListSuccess: Boolean?, isLastPage: Boolean?) {
        uiState.value =
            UiModel(isListSuccess, isLastPage)
    }

    private val isFirstPage: Boolean
        get() = page == 1

    fun refresh() {
        loadJob?.cancel()
        this.page = 1
        loadPage(this.page)
    }

    fun loadMore() {
        // After one successful load, page is 2, so this requests page 2 and appends its rows.
        loadPage(this.page)
    }

}
