/*
 * Returns the cartoon item found at a URL, or null.
 */
package kotlin

interface ItemSource {
    fun fetchItem(url: String): CartoonItem?
}
