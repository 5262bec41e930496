package kotlin

import android.view.View

/**
 * Grid that fills itself page by page from an optional PagedListSource.
 */
class RecentAdapter : GridFragment {

    private var loader: PagedListSource? = null

    constructor(
        loadMoreEnabled: Boolean,
        itemLayoutId: Int?,
        loader: PagedListSource?,
        itemClickListener: ItemClickListener
    ) : super(
        loadMoreEnabled,
        itemLayoutId,
        itemClickListener
    ) {
        this.loader = loader
    }

    constructor(
        loadMoreEnabled: Boolean, itemLayoutId: Int?, loader: PagedListSource?,
        itemClickListener: ItemClickListener, layoutId: Int?
    ) :
            super(
                loadMoreEnabled, itemLayoutId, itemClickListener, layoutId
            ) {
        this.loader = loader
    }

    override fun fetchPage(page: Int, gridAdapter: ItemGridAdapter) {
        // With no loader nothing is fetched and the grid keeps its current items.
        loader?.let {
            BackgroundLoader.loadPagedList(it, page, object :
                ResultListener {
                override fun onSuccess(items: MutableList<CartoonItem>) {
                    // Loaded items are appended, so successive pages accumulate in the grid.
                    gridAdapter.addItems(items)
                    gridAdapter.notifyDataSetChanged()
                    updateEmptyView()
                }
                override fun onError(err: String) {}
            })
        }
    }

    fun reload() {
        // A grid with no view yet is left to its first load in onViewCreated, so its items are
        // listed once.
        if (view == null) return
        // The page number is reset to 0 before fetching, so the first page is requested again.
        page = 0
        items.clear()
        fetchPage(page, gridAdapter)
    }

    /**
     * Unlike fetchPage, this replaces the whole grid content.
     */
    fun setData(newData: ArrayList<CartoonItem>) {
        gridAdapter.clear()
        gridAdapter.addItems(newData)
        gridAdapter.notifyDataSetChanged()
    }

    fun notifyDataChanged() {
        gridAdapter.notifyDataSetChanged()
    }

    override fun getColumnCount(): Int? {
        // Always 3 columns.
        return 3
    }

    override fun findChildView(id: Int): View = requireView().findViewById(id)

    /**
     * Called when the view is destroyed, so a new view starts again from page 1 without the old
     * items.
     */
    override fun resetData() {
        page = 1
        items.clear()
    }
}
