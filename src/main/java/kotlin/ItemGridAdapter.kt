/*
 * RecyclerView adapter that shows cartoon items as image-and-title grid cells and forwards taps to
 * an optional listener. It mutates the list it is given in clear and addItems. Every position
 * reports view type 0, so every row is bound the same way.
 */
package kotlin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sollerex.animehd181220.R

class ItemGridAdapter(private val items: ArrayList<CartoonItem>,
                         private val listener: ItemClickListener?,
                         private val layoutId: Int?)
    : RecyclerView.Adapter<ItemGridAdapter.ItemViewHolder>() {

    /**
     * clear and addItems change only the backing list, so the caller must call a notify method
     * afterwards for the grid to redraw.
     */
    fun clear() {
        items.clear()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItems(newItems: List<CartoonItem>) {
        items.addAll(newItems)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // A null layout id falls back to the default grid cell. Any layout used needs img and
        // tvName views, or the holder fields are null and those steps are skipped.
        val layout = layoutId ?: R.layout.item_base_grid
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val type = getItemViewType(position)

        if (type == 0) {
            val item = items[position]

            val tvName = holder.titleView
            tvName?.text = item.getTitle()?.showAsHtml()

            holder.imageView?.showImageURL(item.getImg())

            // Both branches set a colour because a recycled holder keeps the colour from its
            // previous item.
            if (item.isChecked()) {
                tvName?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorAccent))
            } else {
                tvName?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorWhite))
            }

            holder.itemView.setOnClickListener {
                listener?.onItemClick(item)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView = itemView.findViewById<ImageView>(R.id.img)
        val titleView = itemView.findViewById<TextView>(R.id.tvName)
    }
}
