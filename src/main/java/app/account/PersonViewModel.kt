/*
 * Loads one PersonInfo from PersonInfoRepository and publishes both the result and a PageLoadState
 * through LiveData. loadPerson sets LOADING on the main dispatcher and runs fetchPersonInfo on the
 * IO dispatcher. Back on main, it sets COMPLETE and the data on ResultBean.Success, or ERROR for
 * any other result.
 */
package app.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.PageLoadState
import app.paging.base.SafeRunViewModel
import com.ralvovio.paperall.model.PersonInfo
import com.ralvovio.paperall.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PersonViewModel internal constructor(private val repository: PersonInfoRepository) : SafeRunViewModel() {
    private val personInfoData = MutableLiveData<PersonInfo>()
    private val loadStateData = MutableLiveData<PageLoadState>()
    val personInfo: LiveData<PersonInfo>
        get() {
            return personInfoData
        }
    val loadState: MutableLiveData<PageLoadState>
        get() {
            return loadStateData
        }

    fun loadPerson() {
        // Skips the call while an earlier fetch still shows LOADING, so repeated requests do not
        // stack up parallel fetches.
        if (loadStateData.value === PageLoadState.LOADING) {
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            loadState.value = PageLoadState.LOADING
            val response = withContext(Dispatchers.IO) {
                repository.fetchPersonInfo()
            }
            if (response is ResultBean.Success) {
                // The state is set before the data, so loadState observers see COMPLETE before
                // personInfo changes.
                loadState.value = PageLoadState.COMPLETE
                personInfoData.value = response.data
            } else {
                loadState.value = PageLoadState.ERROR
            }
        }
    }
}
