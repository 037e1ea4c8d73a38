/*
 * Pages through goods for one type and source. refresh restarts at page 1, and loadMore asks for
 * nextPage. Each reply updates dataList and then signals pageState and listState. Every change to
 * dataList happens on the main thread, so the view must read it there, after a LiveData fires.
 */
package app.shared.main.ui.goods

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.goods.list.GoodsRepository
import app.paging.ListLoadEvent
import app.paging.base.SafeRunViewModel
import com.ralvovio.paperall.model.FootNoDataBean
import com.ralvovio.paperall.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pages of goods for one type and source; dataList holds the goods, then a footer after the
 * last page.
 */
class GoodsListViewModel internal constructor(private val repository: GoodsRepository) : SafeRunViewModel() {
    /**
     * REFRESH or LOAD_MORE while a page loads, then COMPLETE, EMPTY, ERROR or ERROR_MORE.
     */
    val pageState = MutableLiveData<ListLoadEvent>()
    /**
     * Posted only after a Success. hasMore is true only when the server sent lastPage false, so a
     * null lastPage counts as no more pages.
     */
    val listState = MutableLiveData<ListState>()
    /**
     * Mixed list: the goods from listBean, plus one FootNoDataBean after the page flagged as last.
     */
    val dataList = mutableListOf<Any>()
    /**
     * The page to request next; 1 marks the coming load as a refresh.
     */
    private var nextPage = 1
    // The load in flight; a refresh cancels it, so an older page's reply is never applied.
    private var loadJob: Job? = null

    data class ListState(val dataChanged: Boolean?, val hasMore: Boolean?)

    fun refresh(type: String, source: String) {
        /**
         * Cancelling before the reset means an older load never applies its page, because
         * withContext checks for cancellation when it returns.
         */
        loadJob?.cancel()
        nextPage = 1
        loadMore(type, source)
    }

    fun loadMore(type: String, source: String) {
        loadJob = viewModelScope.launch(Dispatchers.Main) {
            // Captured at launch, so the reply is handled for the page it asked for.
            val isFirstPage = nextPage == 1
            pageState.value = if (isFirstPage) ListLoadEvent.REFRESH else ListLoadEvent.LOAD_MORE
            val result = withContext(Dispatchers.IO) { repository.loadGoodsList(type, source, nextPage) }
            if (result is ResultBean.Success) {
                val goods = result.data.listBean
                if (!goods.isNullOrEmpty()) {
                    // Old items are cleared only when the first page actually brings goods, so a
                    // refresh that returns nothing leaves the earlier list on screen.
                    if (isFirstPage) dataList.clear()
                    dataList.addAll(goods)
                    // Advances only on a non-empty page, so an empty or failed page is requested
                    // again by the next loadMore.
                    nextPage++
                    if (result.data.lastPage == true) dataList.add(FootNoDataBean())
                    pageState.value = ListLoadEvent.COMPLETE
                } else {
                    // EMPTY only when a first page brings nothing and nothing is shown; an empty
                    // reply on page 3 reports COMPLETE.
                    pageState.value =
                        if (isFirstPage && dataList.isEmpty()) ListLoadEvent.EMPTY else ListLoadEvent.COMPLETE
                }
                listState.value = ListState(!goods.isNullOrEmpty(), result.data.lastPage == false)
            } else {
                // After a failed refresh, an existing list stays on screen and the state is
                // COMPLETE rather than ERROR.
                pageState.value = when {
                    !isFirstPage -> ListLoadEvent.ERROR_MORE
                    dataList.isEmpty() -> ListLoadEvent.ERROR
                    else -> ListLoadEvent.COMPLETE
                }
            }
        }
    }
}
