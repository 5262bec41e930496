/*
 * Fills the inherited items list with four icon-and-title tabs in order: home, popular, new season
 * and movies, titles taken from string resources.
 */
package kotlin

import android.content.Context
import com.sollerex.animehd181220.R

class MainTabs(context: Context) : CardProvider(context) {

  override fun init(context: Context) {
    items.add(IndexedLabel(R.drawable.ic_home, context.getString(R.string.home)))
    items.add(IndexedLabel(R.drawable.ic_popular, context.getString(R.string.tab_title_popular)))
    items.add(IndexedLabel(R.drawable.ic_new, context.getString(R.string.newseason)))
    items.add(IndexedLabel(R.drawable.ic_movies, context.getString(R.string.movie)))
  }

}
