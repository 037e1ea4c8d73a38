/*
 * Drives a paged news list: loadPage fetches a page from the repository on the IO dispatcher, then
 * merges the result into items on the main thread. It reports progress through loadState and a
 * per-load summary through uiModel. nextPage is the shared cursor; refresh resets it to 1 and
 * cancels the running load, while loadNextPage reuses it.
 */
package app.news.list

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

class NewsListViewModel(private val repository: NewsRepository) : SafeRunViewModel() {
    val loadState = MutableLiveData<ListLoadEvent>()
    val items = mutableListOf<Any>()
    private val isFirstPage
        get() = nextPage == 1
    var nextPage = 1

    data class UiModel(val isListSuccess: Boolean?, val isLastPage: Boolean?)

    val uiModel = MutableLiveData<UiModel>()

    // The load in flight; a refresh cancels it, so an older page's reply is never applied.
    private var loadJob: Job? = null

    /**
     * 加载指定页
     *
     * 网络请求切换到IO线程执行
     */
    fun loadPage(pageNum: Int) {
        loadJob = viewModelScope.launch(Dispatchers.Main) {
            loadState.value =
                if (isFirstPage) ListLoadEvent.REFRESH
                else ListLoadEvent.LOAD_MORE

            val bean =
                withContext(Dispatchers.IO) {
                    repository.loadPage(
                        pageNum
                    )
                }

            if (bean is ResultBean.Success) {
                var hasData: Boolean
                bean.data.listBean.apply {
                    hasData = isNullOrEmpty().not()
                    if (hasData) {
                        // Clearing only after a non-empty first page keeps the old entries when a
                        // refresh fails or returns nothing.
                        if (isFirstPage) items.clear()
                        items.addAll(bean.data.listBean!!)
                        // Advances only on data, so an empty or failed page is requested again
                        // next time. For example, after page 1 succeeds, nextPage is 2 and
                        // isFirstPage turns false.
                        nextPage++
                        loadState.value = ListLoadEvent.COMPLETE
                        // Comparing with true treats a null lastPage as not last.
                        if (true == (bean.data.lastPage)) {
                            items.add(FootNoDataBean())
                        }
                    } else {
                        //第一页无数据的话
                        loadState.value = if (isFirstPage && items.size <= 0) {
                            ListLoadEvent.EMPTY
                        } else ListLoadEvent.COMPLETE
                    }
                }
                postUiModel(hasData, bean.data.lastPage)
            } else {
                loadState.value =
                    if (isFirstPage) {
                        // A failed refresh that still holds entries reports COMPLETE, because the
                        // old list stays in items.
                        if (items.size > 0) ListLoadEvent.COMPLETE else ListLoadEvent.ERROR
                    } else ListLoadEvent.ERROR_MORE
            }
        }
    }


    fun postUiModel(isListSuccess: Boolean?, isLastPage: Boolean?) {
        uiModel.value = UiModel(isListSuccess, isLastPage)
    }


    fun refresh() {
        loadJob?.cancel()
        nextPage = 1
        loadPage(nextPage)
    }

    fun loadNextPage() {
        loadPage(nextPage)
    }

}
