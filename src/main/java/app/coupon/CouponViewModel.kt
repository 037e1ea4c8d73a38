/*
 * Redeems a coupon code and exposes progress and outcome as LiveData for a screen to observe.
 * state goes to LOADING, then COMPLETE or ERROR, and messages carries the result text or exception
 * message.
 */
package app.coupon

import androidx.lifecycle.MutableLiveData
import app.paging.PageLoadState
import app.paging.base.SafeRunViewModel
import com.ralvovio.paperall.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CouponViewModel(private val repository: CouponRepository) : SafeRunViewModel() {
    val state = MutableLiveData<PageLoadState>()

    fun redeem(code: String) {
        launchSafely {
            state.value = PageLoadState.LOADING
            // The repository call runs on the IO dispatcher; state and messages are written after
            // it returns.
            val result = withContext(Dispatchers.IO) {
                repository.redeemCoupon(code)
            }
            when (result) {
                is ResultBean.Success -> {
                    state.value = PageLoadState.COMPLETE
                    messages.value = result.msg
                }

                is ResultBean.Error -> {
                    state.value = PageLoadState.ERROR
                    messages.value = result.exception.message
                }
                is ResultBean.Empty -> {
                    // An Empty result counts as a completed redeem, not an error.
                    state.value = PageLoadState.COMPLETE
                    messages.value = result.msg
                }
            }
        }
    }
}
