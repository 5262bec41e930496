/*
 * Receives either a loaded item or an error message.
 */
package kotlin

interface ItemCallback {
    fun onItemLoaded(item: CartoonItem?)
    fun onError(message: String?)
}
