/*
 * View model for the settings screen that runs the update check and account deletion through
 * AccountRepository. Each action sets its own status LiveData to LOADING, calls the repository on
 * IO, then sets COMPLETE or ERROR. User-facing text goes to the inherited messages LiveData. The
 * LiveData writes use value, so the coroutine that launchSafely starts has to be on the main
 * thread.
 */
package app.pay.support

import androidx.lifecycle.MutableLiveData
import app.main.AccountRepository
import app.paging.PageLoadState
import app.paging.base.SafeRunViewModel
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.UpdateInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsViewModel (
    val repository: AccountRepository
) : SafeRunViewModel() {

    /**
     * Null until checkUpdate first runs.
     */
    val checkStatus: MutableLiveData<PageLoadState> = MutableLiveData<PageLoadState>()

    /**
     * The type is nullable, yet only the data of a Success with a non-empty newVersion is ever
     * stored here.
     */
    val updateInfo: MutableLiveData<UpdateInfoBean?> = MutableLiveData<UpdateInfoBean?>()

    /**
     * A second call while a check is running starts another coroutine, and both write the same
     * LiveData.
     */
    fun checkUpdate() {
        launchSafely {
            checkStatus.value = PageLoadState.LOADING
            // withContext suspends rather than blocks, so the main thread stays free while
            // checkUpdate runs on IO.
            val bean = withContext(Dispatchers.IO) {
                repository.checkUpdate()
            }
            when (bean) {
                is ResultBean.Success -> {
                    // A null or empty newVersion means no update: updateInfo keeps its old value
                    // and the server message is shown instead.
                    if (!bean.data.newVersion.isNullOrEmpty()){
                        updateInfo.value = bean.data
                    } else {
                        messages.value = bean.msg
                    }
                    // Both success outcomes end in COMPLETE; observers tell them apart only by
                    // whether updateInfo changed.
                    checkStatus.value = PageLoadState.COMPLETE
                }
                is ResultBean.Error -> {
                    // The exception message may be null, so messages can receive null.
                    messages.value = bean.exception.message
                    checkStatus.value = PageLoadState.ERROR
                }
                is ResultBean.Empty -> {
                    messages.value = bean.msg
                    checkStatus.value = PageLoadState.COMPLETE
                }
            }
        }
    }

    /**
     * Null until deleteAccount first runs, like checkStatus.
     */
    val deleteStatus: MutableLiveData<PageLoadState> = MutableLiveData<PageLoadState>()

    /**
     * Every outcome sets a message, and only Error ends in ERROR.
     */
    fun deleteAccount() {
        launchSafely {
            deleteStatus.value = PageLoadState.LOADING
            val result = withContext(Dispatchers.IO) {
                repository.deleteAccount()
            }
            when (result) {
                is ResultBean.Success -> {
                    messages.value = result.msg
                    deleteStatus.value = PageLoadState.COMPLETE
                }
                is ResultBean.Error -> {
                    messages.value = result.exception.message
                    deleteStatus.value = PageLoadState.ERROR
                }
                is ResultBean.Empty -> {
                    // Empty counts as success here: its message is shown and the status ends in
                    // COMPLETE, not ERROR.
                    messages.value = result.msg
                    deleteStatus.value = PageLoadState.COMPLETE
                }

                else -> {

                }
            }
        }
    }
}
