/*
 * Runs one feedback submission for the screen. It marks loadState as loading, calls the repository
 * on the IO dispatcher, and then publishes the boolean result and a completed state back on the
 * main thread.
 */
package app.feedback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.PageLoadState
import app.paging.base.SafeRunViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * FeedbackViewModel.
 */
class FeedbackViewModel(private val repository: FeedbackRepository) : SafeRunViewModel() {

    val submitResult = MutableLiveData<Boolean>()

    val loadState = MutableLiveData<PageLoadState>()

    fun submit(content: String, contact: String) {
        viewModelScope.launch(Dispatchers.Main) {
            loadState.value = PageLoadState.LOADING

            val result = withContext(Dispatchers.IO) {
                return@withContext repository.submitFeedback(content, contact)
            }

            // The result is set before COMPLETE, so an observer reacting to the completed state
            // can already read submitResult.
            submitResult.value = result

            loadState.value = PageLoadState.COMPLETE
        }

    }

}
