/*
 * Loads the charge list and submits charges for a screen, running repository calls on the IO
 * dispatcher and publishing results on Main. A refresh replaces the cached items only when it
 * returns a non-empty list, so when items already exist, an empty or failed refresh reports
 * COMPLETE rather than EMPTY or ERROR.
 */
package app.paging.charge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.ListLoadEvent
import app.paging.base.SafeRunViewModel
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.SubmitPaperBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChargeViewModel(val repository: ChargeRepository) :SafeRunViewModel() {

    /**
     * Set to REFRESH at the start of each refresh, then to one of COMPLETE, EMPTY or ERROR.
     */
    val refreshState: MutableLiveData<ListLoadEvent> = MutableLiveData()

    /**
     * Only a successful non-empty refresh clears and refills this list.
     */
    val chargeList: MutableList<Any> = arrayListOf()

    val uiState: MutableLiveData<UiModel> = MutableLiveData()

    data class UiModel(
        val isListSuccess: Boolean?
    )

    private fun hasChargeItems() = chargeList.size > 0

    /**
     * Exposed read-only; submitCharge casts it to MutableLiveData to post the successful charge
     * data.
     */
    val submitResult: LiveData<SubmitPaperBean> = MutableLiveData()

    fun setListSuccess(isListSuccess: Boolean?) {
        uiState.value = UiModel(isListSuccess)
    }

    fun submitCharge(amount: String?) {
        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) { repository.requestCharge(amount) }.let { result ->
                if (result is ResultBean.Success) (submitResult as MutableLiveData).postValue(result.data)
                else {
                    if(!hasChargeItems()) {

                    }
                }
                
            }
        }
    }

    fun refresh() {
        viewModelScope.launch(Dispatchers.Main) {
            refreshState.value = ListLoadEvent.REFRESH
            withContext(Dispatchers.IO) {
                repository.requestChargeList()
            }.let { list ->
                if (list is ResultBean.Success) {
                    // Example: an empty first refresh gives EMPTY, but once items are cached, a
                    // later empty refresh gives COMPLETE and leaves the list unchanged.
                    val isEmpty = list.data.isEmpty()
                    if (!isEmpty) {
                        chargeList.clear()
                        chargeList.addAll(list.data)
                        refreshState.value = ListLoadEvent.COMPLETE
                    }
                    else if (!hasChargeItems()){
                        refreshState.value = ListLoadEvent.EMPTY
                    }else{
                        refreshState.value = ListLoadEvent.COMPLETE
                    }
                    // Set to false on any empty success, even while earlier items are still
                    // cached.
                    setListSuccess(!isEmpty)
                } else {
                    // On failure, the cached items are kept.
                    if (hasChargeItems()) refreshState.value = ListLoadEvent.COMPLETE
                    else refreshState.value = ListLoadEvent.ERROR
                }
            }
        }
    }
}
