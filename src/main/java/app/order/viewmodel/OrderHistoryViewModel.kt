/*
 * Backs a paged order-history list and two per-order actions. loadPage runs on the main
 * dispatcher, fetches one page from the repository, fills the shared orderList and reports
 * progress through pageState and uiState. refresh resets pageNum and cancels the previous load,
 * while loadMore requests the current pageNum. cancelOrder and loadDetail share loadingState, call
 * the repository on the IO dispatcher, then publish cancelSuccess or submitResult.
 */
package app.order.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.ListLoadEvent
import app.paging.base.SafeRunViewModel
import com.ralvovio.paperall.model.FootNoDataBean
import com.ralvovio.paperall.model.OrderHistoryBean
import com.ralvovio.paperall.model.OrderHistoryListBean
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.SubmitPaperBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderHistoryViewModel(private val repository: OrderHistoryRepository) : SafeRunViewModel() {

    val pageState = MutableLiveData<ListLoadEvent>()
    /**
     * Holds order items and possibly one trailing FootNoDataBean. It is not observable, so the UI
     * should reread it when pageState turns COMPLETE.
     */
    val orderList = mutableListOf<Any>()   //显示数据
    val submitResult = MutableLiveData<SubmitPaperBean>()
    val cancelSuccess = MutableLiveData<Boolean>()

    /**
     * The next page to request; only refresh resets it to 1.
     */
    private var pageNum = 1

    private val isFirstPage: Boolean get() = pageNum == 1

    /** The load in flight; a refresh cancels it, so an older page's reply is never applied. */
    private var loadJob: Job? = null

    fun loadPage(page: Int) {
        loadJob = viewModelScope.launch(Dispatchers.Main) {
            // Reads the pageNum field, not the page argument, so REFRESH versus LOAD_MORE follows
            // the field.
            pageState.value = if (isFirstPage) ListLoadEvent.REFRESH else ListLoadEvent.LOAD_MORE
            val result = repository.fetchOrderPage(page)
            if (result is ResultBean.Success) {
                val orderRes: OrderHistoryListBean = result.data
                val list = orderRes.listBean
                // A null list counts the same as an empty one.
                val success = !list.isNullOrEmpty()
                if (success) {
                    if (isFirstPage) {
                        // Cleared only once the first page has arrived, so the old rows stay
                        // visible until the new ones replace them.
                        orderList.clear()
                    }
                    orderList.addAll(list!!)
                    // Advances only after a non-empty page. After an empty or failed load pageNum
                    // stays put, so loadMore asks for the same page again.
                    pageNum++
                    pageState.value = ListLoadEvent.COMPLETE
                    // Only an explicit true adds the footer; null counts as not last.
                    if (orderRes.lastPage == true) {
                        //添加脚布局
                        orderList.add(FootNoDataBean())
                    }

                } else {
                    //首页且没有已有数据时为EMPTY，否则为COMPLETE
                    pageState.value = if (isFirstPage && orderList.size <= 0) ListLoadEvent.EMPTY else ListLoadEvent.COMPLETE
                }
                // Posted for both non-empty and empty replies, but never for a failed request.
                postUiState(success, orderRes.lastPage)
            } else {
                if (isFirstPage) {
                    //是否加载过数据
                    val hasData = orderList.size > 0
                    // A failed refresh while rows are already shown keeps those rows and reports
                    // COMPLETE instead of ERROR.
                    pageState.value = if (hasData) ListLoadEvent.COMPLETE else ListLoadEvent.ERROR
                } else {
                    pageState.value = ListLoadEvent.ERROR_MORE
                }
            }
        }
    }


    fun refresh() {
        loadJob?.cancel()
        pageNum = 1
        loadPage(pageNum)
    }

    fun loadMore() {
        loadPage(pageNum)
    }

    val loadingState = MutableLiveData<LoadingModel>()

    fun cancelOrder(dataDetail: OrderHistoryBean) {
        viewModelScope.launch(Dispatchers.Main) {
            loadingState.value = LoadingModel("订单取消中", true)
            val result = withContext(Dispatchers.IO) {
                // A null order id is sent as an empty string.
                repository.cancelOrder(dataDetail.orderIdStr ?: "")
            }
            if (result is ResultBean.Success) {
                loadingState.value = LoadingModel("订单取消成功", false)
                cancelSuccess.value = true
            } else {
                loadingState.value = LoadingModel("订单取消失败，请重试", false)
            }
        }

    }

    /**
     * loadingMsg defaults to empty for the case where the spinner is hidden without text.
     */
    data class LoadingModel(val loadingMsg: String = "", val showLoading: Boolean)


    val uiState = MutableLiveData<UiModel>()

    fun loadDetail(dataDetail: OrderHistoryBean) {
        viewModelScope.launch(Dispatchers.Main) {
            loadingState.value = LoadingModel("加载中", true)
            val result = withContext(Dispatchers.IO) {
                repository.refreshOrder(dataDetail.orderIdStr ?: "")
            }
            if (result is ResultBean.Success) {
                loadingState.value = LoadingModel(showLoading = false)
                submitResult.value = result.data
            } else {
                loadingState.value = LoadingModel("加载失败", false)
            }
        }
    }

    /**
     * A null lastPage passes through unchanged into the UiModel.
     */
    fun postUiState(state: Boolean?, lastPage: Boolean?) {
        uiState.value = UiModel(state, lastPage)
    }

    data class UiModel(val isListSuccess: Boolean?, val isLastPage: Boolean?)

}
