/*
 * Base fragment that shows CartoonItems in a paging grid, with subclasses supplying the fetching,
 * the column count, the child-view lookup and the reset. The adapter is built in onCreate over the
 * items list, the view is inflated and wired in onCreateView, and onViewCreated then requests the
 * current page. Each load-more callback advances the page counter and requests the next page.
 */
package kotlin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sollerex.animehd181220.R
import com.sollerex.animehd181220.widget.customview.MRecyclerView

abstract class GridFragment : Fragment, MRecyclerView.OnLoadMoreListener {

    private var loadMoreEnabled = false
    private var itemLayoutId: Int? = null
    private var itemClickListener: ItemClickListener? = null


    lateinit var gridView: MRecyclerView

    val items: ArrayList<CartoonItem> = ArrayList()

    lateinit var gridAdapter: ItemGridAdapter

    /**
     * Page number handed to fetchPage: it starts at 1 and is advanced only by onLoadMore, so it
     * keeps its value when the view is recreated unless resetData changes it.
     */
    var page = 1

    private var layoutId: Int? = null

    constructor(
        loadMoreEnabled: Boolean,
        itemLayoutId: Int?,
        itemListener: ItemClickListener
    ) : super() {
        this.loadMoreEnabled = loadMoreEnabled
        this.itemLayoutId = itemLayoutId
        this.itemClickListener = itemListener
        gridAdapter = ItemGridAdapter(items, itemListener, itemLayoutId)
    }

    // The adapter is only built in onCreate for this constructor
    constructor(
        loadMoreEnabled: Boolean,
        itemLayoutId: Int?,
        itemListener: ItemClickListener,
        layoutId: Int?
    ) : super() {
        this.loadMoreEnabled = loadMoreEnabled
        this.itemLayoutId = itemLayoutId
        this.itemClickListener = itemListener
        this.layoutId = layoutId
    }


  fun updateEmptyView() {
        if (gridAdapter.itemCount == 0) {
            // frg_grid_no_data is shown only while the adapter holds no items, so findChildView
            // must be able to resolve it in the current layout.
            findChildView(R.id.frg_grid_no_data).visibility = View.VISIBLE
        } else {
            findChildView(R.id.frg_grid_no_data).visibility = View.GONE
        }
    }

    abstract fun findChildView(id: Int): View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gridAdapter = ItemGridAdapter(items, itemClickListener, itemLayoutId)
    }

    override fun onLoadMore() {
        if (loadMoreEnabled) {
            // Because of the pre-increment, the first load-more asks for page 2, and page keeps
            // that value even if the fetch fails.
            this.fetchPage(++page, gridAdapter)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.fetchPage(page, gridAdapter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var rootView = inflater.inflate(R.layout.fragment_grid, null)
        // When layoutId is set, the default layout is inflated and then discarded, and the custom
        // layout must still contain frg_grid_rv.
        if (layoutId != null) rootView = inflater.inflate(layoutId!!, null)
        gridView = rootView.findViewById(R.id.frg_grid_rv)
        // A null column count from the subclass falls back to 3.
        gridView.setupGridView(getColumnCount() ?: 3)
        gridView.adapter = gridAdapter
        gridView.setupLoadMore(this)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        resetData()
    }

    abstract fun fetchPage(page: Int, gridAdapter: ItemGridAdapter)
    abstract fun getColumnCount(): Int?
    abstract fun resetData()
}
