package app.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.paging.base.SafeRunViewModel

import com.ralvovio.paperall.model.OrderBean
import com.ralvovio.paperall.model.OrderResutlBean
import com.ralvovio.paperall.model.ResultBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds order screen state for observers: submit and check each run a repository call off the main
 * thread, then publish loading flags and any successful result through LiveData.
 */
class OrderViewModel(private val repository: OrderRepository) : SafeRunViewModel() {

    private val uiState = MutableLiveData<UiModel>()
    private val submitResult = MutableLiveData<OrderBean>()
    private val checkResult = MutableLiveData<OrderResutlBean>()

    /**
     * Every call replaces the whole UiModel, so any argument left out resets to null or false;
     * postUiState(showLoading = true) also clears showMsg and every button flag.
     */
    fun postUiState(
        showPaperState: Boolean? = null, loadingMsg: String? = null,
        showLoading: Boolean = false, showMsg: String? = null,
        showSelectBtn: Boolean? = null,
        showSubmitBtn: Boolean? = null,
        showCheckBtn: Boolean? = null
    ) {
        // Setting value must happen on the main thread, and submit and check meet this by
        // launching on Dispatchers.Main.
        uiState.value = UiModel(showPaperState, loadingMsg, showLoading, showMsg, showSelectBtn,showSubmitBtn,showCheckBtn)
    }

    fun submit(channel: String, orderId: String) {
        // Runs in viewModelScope, so the job is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.Main) {
            postUiState(showLoading = true)
            val bean =
                withContext(Dispatchers.IO) {
                    // The repository call runs on the IO dispatcher, and the coroutine resumes on
                    // Main once it returns.
                    repository.fetchOrder(channel, orderId)
                }
            // Loading is switched off before the result is inspected, so it clears on success and
            // failure alike; a non-Success result publishes nothing further.
            postUiState(showLoading = false)
            if (bean is ResultBean.Success) {
                submitResult.value = bean.data
            }
        }
    }

    fun check(channel: String, orderId: String) {
        viewModelScope.launch(Dispatchers.Main) {
            postUiState(showLoading = true)
            val bean =
                withContext(Dispatchers.IO) {
                    repository.fetchOrderResult(channel, orderId)
                }
            // Same order as submit: loading clears whatever the outcome, and only a Success
            // reaches checkResult.
            postUiState(showLoading = false)
            if (bean is ResultBean.Success) {
                checkResult.value = bean.data
            }
        }
    }

    fun getSubmitResult(): LiveData<OrderBean> {
        return submitResult
    }

    fun getUiState(): LiveData<UiModel> {
        return uiState
    }

    data class UiModel constructor(
        val showPaperState: Boolean?, val loadingMsg: String?,
        val showLoading: Boolean, val showMsg: String?,
        val showSelectBtn: Boolean?,
        val showSubmitBtn: Boolean?,
        val showCheckBtn: Boolean?

    )
}
