/*
 * Connects a list screen's RecyclerView, SmartRefreshLayout refresh layout, empty view and error
 * view to a LiveData of ListLoadEvent. Callers chain the setters and bind, then call setup once,
 * because setup reads them at that moment. setup hides the content views and forwards
 * pull-to-refresh and load-more gestures to this binder's listeners. It also makes the empty and
 * error views retry on tap, and attaches a LoadStatusObserver that reveals the right view for each
 * event.
 */
package app.paging.base

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener as SmartLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener as SmartRefreshListener
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.paging.ListLoadEvent

/**
 * 对列表加载状态的进行绑定
 */
class ListStateBinder {
    /**
     * Nothing in this class changes this, so setup() calls autoRefresh() on the refresh layout
     * whenever one is set.
     */
    var autoRefresh = true
    /**
     * setup reads this once: load-more is enabled on the refresh layout only if a listener was set
     * before setup ran.
     */
    private var loadMoreListener: OnLoadMoreListener? = null
    private var refreshListener: OnRefreshListener? = null
    var recyclerView: RecyclerView? = null
        private set
    var refreshLayout: RefreshLayout? = null
        private set
    var emptyView: ViewGroup? = null
        private set
    var errorView: ViewGroup? = null
        private set
    /**
     * setup observes this only when bind supplied both it and lifecycleOwner.
     */
    private var loadStatus: MutableLiveData<ListLoadEvent>? = null
    private var lifecycleOwner: LifecycleOwner? = null
    fun setOnLoadMoreListener(listener: OnLoadMoreListener): ListStateBinder {
        this.loadMoreListener = listener
        return this
    }

    fun setOnRefreshListener(listener: OnRefreshListener): ListStateBinder {
        this.refreshListener = listener
        return this
    }

    fun setRecyclerView(recyclerView: RecyclerView): ListStateBinder {
        this.recyclerView = recyclerView
        return this
    }

    fun setRefreshLayout(refreshLayout: RefreshLayout): ListStateBinder {
        this.refreshLayout = refreshLayout
        return this
    }

    fun setEmptyView(emptyView: ViewGroup): ListStateBinder {
        this.emptyView = emptyView
        return this
    }

    fun setErrorView(errorView: ViewGroup): ListStateBinder {
        this.errorView = errorView
        return this
    }

    fun bind(lifecycleOwner: LifecycleOwner, loadStatus: MutableLiveData<ListLoadEvent>): ListStateBinder {
        this.lifecycleOwner = lifecycleOwner
        this.loadStatus = loadStatus
        return this
    }

    fun setup() {
        // All three views start hidden, and the observer reveals one when a COMPLETE, EMPTY or
        // ERROR event arrives.
        recyclerView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        val layout = refreshLayout
        if (layout != null) {
            layout.setEnableLoadMore(loadMoreListener != null)
            // The wrappers read the listener fields at gesture time, so a refresh listener set
            // after setup still receives the call.
            layout.setOnRefreshListener(object : SmartRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refreshListener?.onRefresh()
                }
            })
            layout.setOnLoadMoreListener(object : SmartLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadMoreListener?.onLoadMore()
                }
            })
        }
        // Types 0 and 1 select the branches in RetryClickListener; both hide the tapped view and
        // start a refresh.
        emptyView?.setOnClickListener(RetryClickListener(0, this))
        errorView?.setOnClickListener(RetryClickListener(1, this))
        val status = loadStatus
        if (status != null) {
            val owner = lifecycleOwner
            if (owner != null) {
                // The observer is tied to the owner's lifecycle, so LiveData removes it once the
                // owner is destroyed.
                status.observe(owner, LoadStatusObserver<ListLoadEvent>(status, this))
            }
        }
        if (autoRefresh) {
            // autoRefresh plays the pull animation and then fires onRefresh, so the first load
            // goes through refreshListener.
            refreshLayout?.autoRefresh()
        }
    }

    /**
     * A fun interface, so callers can pass a lambda.
     */
    fun interface OnRefreshListener {
        /**
         * 下拉刷新监听
         *
         */
        fun onRefresh()
    }

    fun interface OnLoadMoreListener {
        /**
         * 上拉加载更多监听
         *
         */
        fun onLoadMore()
    }
}
