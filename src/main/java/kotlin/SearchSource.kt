/*
 * Supplies the cartoon items matching a search keyword.
 */
package kotlin

interface SearchSource {
    fun search(keyword: String): List<CartoonItem>
}
