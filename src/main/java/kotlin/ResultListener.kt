/*
 * Callback that receives either a loaded CartoonItem list or an error message.
 */
package kotlin

interface ResultListener {
    fun onSuccess(items: MutableList<CartoonItem>)
    fun onError(e: String)
}
