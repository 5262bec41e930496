package kotlin

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the RecyclerView out as a grid with the given span count.
 */
fun RecyclerView.setupGridView(spanCount: Int) {
    // Replaces any existing layout manager; spanCount sets the number of columns.
    layoutManager = GridLayoutManager(context, spanCount)
}
