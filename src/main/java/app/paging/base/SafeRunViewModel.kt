/*
 * Runs view-model coroutine work so that failures are posted to the errors LiveData instead of
 * propagating; launchSafely starts the work in viewModelScope and hands it to runTryCatchFinally,
 * which posts each caught throwable, then runs the caller's catch step and finally step.
 */
package app.paging.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

open class SafeRunViewModel : ViewModel() {
    val errors = MutableLiveData<Throwable>()
    val messages = MutableLiveData<String>()

    fun launchSafely(tryBlock: suspend CoroutineScope.() -> Unit) {
        // Passes true, so cancellation of viewModelScope is also posted to errors rather than
        // rethrown, and the catch and finally steps are empty.
        viewModelScope.launch {
            runTryCatchFinally(tryBlock, {}, {}, true)
        }
    }

    // Cancellation is rethrown unless handleCancellationExceptionManually is set;
    // any other failure is posted to errors before catchBlock runs.
    suspend fun runTryCatchFinally(
            tryBlock: suspend CoroutineScope.() -> Unit,
            catchBlock: suspend CoroutineScope.(Throwable) -> Unit,
            finallyBlock: suspend CoroutineScope.() -> Unit,
            handleCancellationExceptionManually: Boolean
    ) {
        coroutineScope {
            try {
                tryBlock()
            } catch (throwable: Throwable) {
                if (throwable is CancellationException && !handleCancellationExceptionManually) {
                    throw throwable
                } else {
                    // Setting value needs the main thread, which viewModelScope's main dispatcher
                    // provides here.
                    errors.value = throwable
                    catchBlock(throwable)
                }
            } finally {
                finallyBlock()
            }
        }
    }
}
