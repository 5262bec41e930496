/*
 * Extends RecyclerView so that a downward scroll step that leaves the last adapter position
 * visible calls the load-more listener; without a LinearLayoutManager the check is skipped.
 */
package com.sollerex.animehd181220.widget.customview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that asks its listener for more items when a scroll down reaches the last item.
 */
class MRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    private var loadMoreListener: OnLoadMoreListener? = null

    fun setupLoadMore(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        val manager = layoutManager as? LinearLayoutManager ?: return
        // dy > 0 leaves out upward scrolls and steps with no vertical movement; with 10 items, a
        // last visible position of 9 equals itemCount - 1 and triggers the call.
        if (dy > 0 && manager.findLastVisibleItemPosition() == manager.itemCount - 1) {
            loadMoreListener?.onLoadMore()
        }
    }
}
