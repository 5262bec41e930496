/*
 * Holds one listing entry's title, category, image, link, update time and view flags, plus a child
 * list that is only exposed. Each instance also acts as a Comparator over other items, ignoring
 * its own fields, so any instance can be handed to a sort to order items newest first.
 */
package kotlin

import java.util.Comparator

class CartoonItem : Comparator<CartoonItem> {
    private var category: String? = null
    private var url:String? = null
    private var img:String? = null
    private var updateTime = 0L
    private var favourite = false

    // newest update time first
    override fun compare(first: CartoonItem?, second: CartoonItem?): Int {
      // A later time sorts earlier: first at 5 and second at 9 gives 9 compared to 5, a positive
      // result, so first goes after second; a null argument throws.
      return second!!.updateTime.compareTo(first!!.updateTime)
    }

    fun setFavourite(value:Boolean){
      this.favourite = value
    }

    fun isFavourite():Boolean{
      return this.favourite
    }

    fun setUpdateTime(value:Long){
      this.updateTime = value
    }

    fun getUpdateTime():Long{
      return this.updateTime
    }
    fun getCategory():String?{
      return category
    }
    fun setCategory(category:String?){
      this.category = category
    }
    private var title:String? = null

    fun getImg():String?{
      return img
    }

    fun setImg(value:String?){
      this.img = value
    }

    fun getTitle(): String? {
       return title
    }

    fun setTitle(value: String?) {
        this.title=value
    }
    fun getUrl():String?{
      return url
    }
    fun setUrl(value:String?){
      this.url = value
    }
    /**
     * The same list is always returned, so callers add children to it directly.
     */
    private val children = arrayListOf<CartoonItem>()
    fun getChildren() = children
    private var selected = false
    fun isSelected():Boolean{
      return selected
    }
    fun setSelected(value:Boolean){
      selected=value
    }
    private var checked = false

    fun isChecked(): Boolean {
      return checked
    }

    fun setChecked(value: Boolean) {
      this.checked = value
    }

}
