/*
 * Android view helpers: adding a fragment onto the back stack with an open transition, loading an
 * image with Picasso, and looking up a back stack entry by name.
 */
package kotlin

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.squareup.picasso.Picasso
import java.io.File

fun FragmentTransaction.addFragmentBottomToTop(containerViewId: Int, fragment: Fragment, tag:String){
  setTransition(
      FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
  add(containerViewId,fragment)
  addToBackStack(tag)
  commit()
}

fun ImageView.showImageURL(url:String?){
  if(url==null) return
  // Values starting with http, which includes https, load from the network; anything else is read
  // as a file path.
  if(url.startsWith("http")){
    Picasso.get().load(url).into(this)
  }else{
    Picasso.get().load(File(url)).into(this)
  }
}


fun FragmentManager.checkFragmentExisted(name:String) : Boolean {
  if (this.backStackEntryCount == 0) return false
  for(i in 0 until this.backStackEntryCount) {
    val backStackEntry = this.getBackStackEntryAt(i)
    if (backStackEntry.name.equals(name)) return true
  }
  return false
}
