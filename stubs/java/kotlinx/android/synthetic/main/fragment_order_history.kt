// Stand-in for the kotlin-android-extensions output (a Gradle-only plugin, not available here) for
// res/layout/fragment_order_history.xml: the views OrderHistoryFragment reads, found by id (the view must be
// there), typed as in the layout.
package kotlinx.android.synthetic.main.fragment_order_history

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.paperall.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Throws while the fragment has no view; the plugin's cached lookup then gives null.
 */
val Fragment.rv_list_order: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rv_list_order)!!
val Fragment.refresh_layout: SmartRefreshLayout get() = view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
val Fragment.empty_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.empty_layout)!!
val Fragment.error_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.error_layout)!!
