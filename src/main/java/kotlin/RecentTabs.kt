/*
 * Adds four text-only labels to the inherited items list, the favourite tab first and then three
 * recent tabs, titles from string resources.
 */
package kotlin

import android.content.Context
import com.sollerex.animehd181220.R

class RecentTabs(context: Context) : CardProvider(context) {

  override fun init(context: Context) {
    items.add(IndexedLabel(label = context.getString(R.string.tab_favourite)))
    items.add(IndexedLabel(label = context.getString(R.string.recent_sub)))
    items.add(IndexedLabel(label = context.getString(R.string.recent_dub)))
    items.add(IndexedLabel(label = context.getString(R.string.recent_china)))
  }

}
