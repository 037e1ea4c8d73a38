/*
 * Extends DividerItemDecoration, keeping its drawing and its offsets, but gives the final adapter
 * item an empty offset unless includeEdge is set.
 */
package app.main

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * Divider between the items of a row; the last item gets one only when includeEdge is true.
 */
class GridSpacingDecoration(context: Context, orientation: Int, private val includeEdge: Boolean) :
    DividerItemDecoration(context, orientation) {

    /**
     * Reads the drawable set on the decoration; the !! throws when none has been set.
     */
    var divider: Drawable
        get() = drawable!!
        set(value) = setDrawable(value)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The position comes from the adapter: with 5 items, position 4 gets an empty rect. A view
        // being removed reports NO_POSITION (-1) and keeps its offset.
        if (includeEdge || parent.getChildAdapterPosition(view) < state.itemCount - 1) {
            super.getItemOffsets(outRect, view, parent, state)
        } else {
            outRect.setEmpty()
        }
    }
}
