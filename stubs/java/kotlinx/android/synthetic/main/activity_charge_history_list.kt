// Stand-in for the kotlin-android-extensions output (a Gradle-only plugin, not available here) for
// res/layout/activity_charge_history_list.xml: the views ChargeHistoryListActivity reads, found by id (the view must be
// there), typed as in the layout.
package kotlinx.android.synthetic.main.activity_charge_history_list

import android.app.Activity
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.paperall.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Found anew on every read; the plugin caches each view per activity.
 */
val Activity.rv_list_order: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_list_order)!!
val Activity.refresh_layout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
val Activity.empty_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.empty_layout)!!
val Activity.error_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.error_layout)!!
