package kotlin

/**
 * Receives the loaded item, or an error when it could not be loaded.
 */
interface ItemListener{
  fun onItemLoaded(item:CartoonItem)
  fun onError(message:String)
}
