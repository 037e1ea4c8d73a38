/*
 * Plain (not fun) interface, so Kotlin callers implement it with an object expression.
 */
package app.ui.viewholder

/**
 * Receives the position of a tapped ItemViewHolder row.
 */
interface ItemAdapter {
    fun onItemClick(position: Int)
}
