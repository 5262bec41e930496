/*
 * Adds two icon entries, info then episode, to the inherited card item list.
 */
package kotlin

import android.content.Context
import com.sollerex.animehd181220.R

class MenuPopulator(context: Context) : CardProvider(context) {
    override fun init(context: Context) {
        items.add(IndexedLabel(R.drawable.ic_info, ""))
        items.add(IndexedLabel(R.drawable.ic_episode, ""))
    }
}
