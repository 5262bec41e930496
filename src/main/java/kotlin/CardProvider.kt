/*
 * Base holder of an item list that a subclass fills in init.
 */
package kotlin

import android.content.Context

abstract class CardProvider(context: Context) {

    val items = ArrayList<IndexedLabel>()

    init {
        init(context)
    }

    abstract fun init(context: Context)

}
