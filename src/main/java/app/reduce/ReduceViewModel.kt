/*
 * Exposes one ReduceBean and a list-load status as LiveData for a screen to observe. loadReduce
 * sets REFRESH and runs the repository fetch on the IO dispatcher. It then, back on the main
 * thread, posts the data with COMPLETE, or posts only ERROR. publishReduce sets data and COMPLETE
 * with no fetch.
 */
package app.reduce

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.ListLoadEvent
import app.paging.base.SafeRunViewModel
import com.ralvovio.paperall.model.ReduceBean
import com.ralvovio.paperall.model.ResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReduceViewModel(val repository: ReduceRepository) : SafeRunViewModel() {

    val statusLiveData = MutableLiveData<ListLoadEvent>()


    val reduceLiveData = MutableLiveData<ReduceBean>()


    fun publishReduce(reduceBean: ReduceBean){

        // The data is set before the status, so an observer reacting to COMPLETE already finds the
        // new bean in reduceLiveData.
        reduceLiveData.value = reduceBean
        statusLiveData.value = ListLoadEvent.COMPLETE

    }

    fun loadReduce(orderId:String){
        viewModelScope.launch(Dispatchers.Main) {

            statusLiveData.value = ListLoadEvent.REFRESH
            // Only the fetch leaves the main thread; LiveData.value has to be set on the main
            // thread, so results are applied after withContext returns.
            val result = withContext(Dispatchers.IO) { repository.requestReduce(orderId) }
            if(result is ResultBean.Success){
                reduceLiveData.value = result.data
                statusLiveData.value = ListLoadEvent.COMPLETE
            }else{
                statusLiveData.value = ListLoadEvent.ERROR
            }
        }
    }




}
