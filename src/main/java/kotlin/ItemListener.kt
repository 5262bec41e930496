package kotlin

/**
 * Callback for selecting either a whole item or only a URL.
 */
interface ItemListener{
  fun onItemSelected(item:CartoonItem)
  fun onUrlSelected(url:String)
}
