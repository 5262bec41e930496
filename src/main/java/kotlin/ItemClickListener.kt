/*
 * Callback that receives the cartoon item whose grid cell was clicked.
 */
package kotlin

interface ItemClickListener {
    fun onItemClick(item: CartoonItem)
}
