/*
 * Returns StorageConfig.loadCartoons() for every page number, ignoring the argument.
 */
package kotlin

import android.content.Context

class FavoritesLoader(context: Context) : PagedListSource {
    override fun loadPage(page: Int): List<CartoonItem> {
        return StorageConfig.loadCartoons()
    }
}
