/*
 * A linear layout manager that shrinks its children as they move away from a reference position
 * along the scroll axis. It rescales after each layout pass and before each scroll. Both the
 * reference position and the distance over which the shrink runs come from peekRatio and the
 * current width or height.
 */
package com.ralvovio.paperall.ui.home

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GalleryLayoutManager protected constructor() : LinearLayoutManager(null as Context?) {
    private var scaleFactor = 0f


    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)

        if (scaleFactor == 0f)
            // Computed only once; with peekRatio 1/6 this is (1/3)/(1/3) = 1.
            scaleFactor = 2f * GalleryLayoutManager.peekRatio / (1 - 4f * GalleryLayoutManager.peekRatio)

        when (orientation) {
            LinearLayoutManager.HORIZONTAL -> updateHorizontalScale()

            LinearLayoutManager.VERTICAL -> updateVerticalScale()
        }
    }

    private fun updateHorizontalScale() {
        val center = 2f * width * peekRatio
        val d = width * (1 - 4f * peekRatio)

        updateChildScales(center, d)
    }

    // Shrinks each child by its clamped relative distance from the reference position
    private fun updateChildScales(center: Float, d: Float) {
        for (i in 0 until childCount) {

            val child = getChildAt(i)
            if (child != null) {
                var childMid = child.left

                if (orientation == LinearLayoutManager.VERTICAL) {
                    childMid = child.top
                }

                // Uses the left edge, or the top edge when vertical. Example: width 900 and
                // peekRatio 1/6 give center 300 and d 300. A child at 300 gets scale 1, a child at
                // 450 gets relDiff 0.5 and scale 0.5, and a child at 600 or beyond, or at 0 or
                // below, gets scale 0. Both branches equal 1 - |relDiff| * scaleFactor.
                val relDiff = Math.min(1f, Math.max(-1f, (childMid - center) / d))
                if (relDiff > 0) {
                    applyScale(child, 1 - relDiff * scaleFactor)
                } else {
                    applyScale(child, 1 + relDiff * scaleFactor)
                }
            }
        }
    }

    fun applyScale(view: View, scale: Float) {
        // Scales about the bottom centre, so a shrunk child keeps its bottom edge in place.
        view.pivotX = view.width / 2f
        view.pivotY = view.height.toFloat()
        view.scaleX = scale
        view.scaleY = scale
    }

    private fun updateVerticalScale() {
        val center = 2f * height * peekRatio
        val d = height * (1 - 4f * peekRatio)

        updateChildScales(center, d)
    }


    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State?): Int {
        // Scales come from child positions before this scroll's offset is applied.
        updateHorizontalScale()
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        updateVerticalScale()
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    companion object {

        var peekRatio = 1f / 6f
    }
}
