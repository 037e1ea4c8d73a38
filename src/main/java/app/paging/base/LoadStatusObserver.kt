/*
 * Turns each ListLoadEvent into visibility changes on the binder's list, empty and error views,
 * and into stopping the refresh layout's animations. REFRESH and LOAD_MORE only hide the empty and
 * error views and leave the list as it is. COMPLETE, EMPTY and ERROR stop both the refresh and
 * load-more animations and show exactly one of the three views. ERROR_MORE only shows a toast.
 */
package app.paging.base

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.paging.ListLoadEvent
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.showToastRes

class LoadStatusObserver<T>(data: MutableLiveData<ListLoadEvent>, private val binder: ListStateBinder) : Observer<ListLoadEvent> {
    override fun onChanged(loadState: ListLoadEvent?) {
        // A null value from the LiveData is ignored.
        if (loadState == null) {
            return
        }
        when (loadState) {
            ListLoadEvent.REFRESH -> {
                binder.emptyView?.visibility = View.GONE
                binder.errorView?.visibility = View.GONE
            }
            ListLoadEvent.LOAD_MORE -> {
                binder.emptyView?.visibility = View.GONE
                binder.errorView?.visibility = View.GONE
            }
            ListLoadEvent.COMPLETE -> {
                // Both finish calls are made because one COMPLETE event ends either kind of load.
                binder.refreshLayout?.finishRefresh()
                binder.refreshLayout?.finishLoadMore()
                binder.recyclerView?.visibility = View.VISIBLE
                binder.emptyView?.visibility = View.GONE
                binder.errorView?.visibility = View.GONE
            }
            ListLoadEvent.EMPTY -> {
                binder.refreshLayout?.finishRefresh()
                binder.refreshLayout?.finishLoadMore()
                binder.emptyView?.visibility = View.VISIBLE
                binder.errorView?.visibility = View.GONE
                binder.recyclerView?.visibility = View.GONE
            }
            ListLoadEvent.ERROR -> {
                binder.refreshLayout?.finishRefresh()
                binder.refreshLayout?.finishLoadMore()
                binder.errorView?.visibility = View.VISIBLE
                binder.emptyView?.visibility = View.GONE
                binder.recyclerView?.visibility = View.GONE
            }
            // 加载更多失败的提示文字
            ListLoadEvent.ERROR_MORE -> showToastRes(R.string.load_more_fail)
            else -> {
            }
        }
    }
}
