/*
 * Supplies the cartoon items for a given page number.
 */
package kotlin

interface PagedListSource {
    fun loadPage(page: Int): List<CartoonItem>
}
