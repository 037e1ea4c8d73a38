/*
 * Holds a row whose root view is itself a TextView and reports taps to the adapter by position.
 */
package app.ui.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.common.CommonUtils

class ItemViewHolder(itemView: View, val adapter: ItemAdapter) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView

    init {
        // The cast throws unless the item view is a TextView.
        textView = itemView as TextView
        CommonUtils.setOnSafeClickListener(itemView) {
            adapter.onItemClick(adapterPosition)
        }
    }
}
