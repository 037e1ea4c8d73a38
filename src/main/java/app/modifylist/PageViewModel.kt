/*
 * Loads a paged list and submits an email report, publishing each outcome through LiveData.
 * loadPage runs on the main thread, fetches the page on the IO dispatcher, then updates items,
 * pageNum, loadState and uiModel in that order. refresh cancels any running load and restarts at
 * page 1; loadMore asks for pageNum as it stands. sendEmail shows a loading dialog state and then
 * replaces it with the result.
 */
package app.modifylist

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

class PageViewModel(private val repository: ModifyListRepository) : SafeRunViewModel() {
    private val loadState = MutableLiveData<ListLoadEvent>()
    private val items = mutableListOf<Any>()
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives, so an
     * empty or failed page is asked for again.
     */
    private var pageNum = 1
    private val uiModel = MutableLiveData<UiModel>()
    private val dialogModel = MutableLiveData<UiDialogModel>()
    // 是否第一页
    private val isFirstPage: Boolean
        get() = pageNum == 1
    // The load in flight; a refresh cancels it, so an older page's reply is never applied.
    private var loadJob: Job? = null
    // 加载指定页
    private fun loadPage(page: Int) {
        loadJob = viewModelScope.launch(Dispatchers.Main){
            // 设置加载状态
            if (isFirstPage) {
                loadState.value = ListLoadEvent.REFRESH
            } else {
                loadState.value = ListLoadEvent.LOAD_MORE
            }

            val resource = withContext(Dispatchers.IO){
                repository.loadModifyListPage(page)
            }
            if (resource is ResultBean.Success){
                val pageData = resource.data
                // A page with a null or empty list counts as unsuccessful even when the request
                // succeeded.
                val isSuccess = !pageData.listBean.isNullOrEmpty()
                // Old rows are cleared only when the first page brings data, so a refresh that
                // returns nothing keeps the current list.
                if (isFirstPage && isSuccess) {
                    items.clear()
                }
                // 加载列表
                if (isSuccess) {
                    items.addAll(pageData.listBean!!)
                    // After this, isFirstPage is false, so a second call after page 1 succeeds
                    // requests page 2.
                    pageNum++
                    loadState.value = ListLoadEvent.COMPLETE
                    if (pageData.lastPage == true){
                        // A marker row is appended after the final page's items, e.g. page 3's
                        // rows followed by the footer.
                        items.add(FootNoDataBean())
                    }
                }else{
                    // EMPTY is reported only if the first page is empty and no rows remain from
                    // earlier.
                    if (isFirstPage && items.isNullOrEmpty()){
                        loadState.value = ListLoadEvent.EMPTY
                    }else{
                        loadState.value = ListLoadEvent.COMPLETE
                    }
                }
                setUiModel(isSuccess,pageData.lastPage)
            }else{
                if (isFirstPage) {
                    // A failed refresh with rows still shown reports COMPLETE so the existing list
                    // stays visible.
                    loadState.value = if (items.size>0) ListLoadEvent.COMPLETE else ListLoadEvent.ERROR
                }else{
                    loadState.value = ListLoadEvent.ERROR_MORE
                }
            }
        }
    }
    fun refresh() {
        loadJob?.cancel()
        pageNum = 1
        loadPage(pageNum)
    }
    fun loadMore(){
        loadPage(pageNum)
    }
    fun setUiModel(isListSuccess:Boolean?,isLastPage:Boolean?){
        val update = UiModel(isListSuccess,isLastPage)
        uiModel.value = update
    }
    fun setDialogModel(isShowLoading:Boolean?=false, isSuccess:Boolean?=false,toastMsg:String?=""){
        val updateDialog = UiDialogModel(isShowLoading,isSuccess,toastMsg)
        dialogModel.value = updateDialog
    }
    // 发送邮件
    fun sendEmail(email: String,orderId: String){
        viewModelScope.launch (Dispatchers.Main){
            // The other fields keep their defaults of false and an empty message.
            setDialogModel(true)
            val emailResource = withContext(Dispatchers.IO){
                repository.submitReport(email,orderId)
            }
            if (emailResource is ResultBean.Success){
                setDialogModel(isSuccess = true, toastMsg = emailResource.data)
            }else{
                // An Error result shows its exception message; any other result shows a fixed
                // network-failure text.
                setDialogModel(toastMsg = if (emailResource is ResultBean.Error) emailResource.exception.message else "网络失败")
            }
        }
    }
    /**
     * Returns the backing list itself, so callers see later changes.
     */
    fun getItems() = items
    fun getLoadState() = loadState
    fun getUiModel():MutableLiveData<UiModel> = uiModel
    fun getDialogModel() = dialogModel

    data class UiModel(val isListSuccess:Boolean?,val isLastPage:Boolean?)
    data class UiDialogModel(val isShowLoading:Boolean?, val isSuccess:Boolean?,val toastMsg:String?)

}
