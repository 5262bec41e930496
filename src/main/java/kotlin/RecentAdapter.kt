package kotlin

/**
 * Grid that fills itself page by page from an optional PagedListSource.
 */
class RecentAdapter : GridFragment2 {

    private var loader: PagedListSource? = null

    constructor(
        isVisible: Boolean,
        columnCountRes: Int?,
        loader: PagedListSource?,
        itemClickListener: ItemClickListener
    ) : super(
        isVisible,
        columnCountRes,
        itemClickListener
    ) {
        this.loader = loader
    }

    constructor(
        isVisible: Boolean, columnCountRes: Int?, loader: PagedListSource?,
        itemClickListener: ItemClickListener, layoutId: Int?
    ) :
            super(
                isVisible, columnCountRes, itemClickListener, layoutId
            ) {
        this.loader = loader
    }

    override fun fetchPage(page: Int, gridAdapter: ItemGridAdapter) {
        // With no loader nothing is fetched and the grid keeps its current items.
        loader?.let {
            BackgroundLoader.load(it, page, object :
                ResultListener<List<CartoonItem>> {
                override fun onSuccess(items: List<CartoonItem>) {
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

    override fun columnCount(): Int? {
        // Always 3, whatever columnCountRes was passed to the constructor.
        return 3
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
