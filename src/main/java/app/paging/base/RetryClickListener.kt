/*
 * Click handler for the empty view (type 0) and error view (type 1). A tap hides that view and
 * makes the binder's refresh layout auto-refresh, which reloads the list.
 */
package app.paging.base

import android.view.View

/**
 * 设置重试的点击监听
 */
class RetryClickListener(private val type: Int, private val stateBinder: ListStateBinder) : View.OnClickListener {
    public override fun onClick(v: View) {
        when (type) {
            0 -> {
                v.visibility = View.GONE
                stateBinder.refreshLayout?.autoRefresh()
            }
            1 -> {
                v.visibility = View.GONE
                stateBinder.refreshLayout?.autoRefresh()
            }
            else -> throw NullPointerException()
        }
    }
}
