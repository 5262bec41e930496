/*
 * Static helpers that show or hide the soft keyboard and check whether an installed app is
 * enabled.
 */
package kotlin

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.inputmethod.InputMethodManager

class KeyboardUtil {

    companion object {
        /**
         * toggleSoftInput flips the keyboard state, so this hides the keyboard if it is already
         * shown.
         */
        fun showSoftKeyboard(context: Context) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                0
            )
        }

         /**
          * An unknown package makes getApplicationInfo throw, and that is reported as false rather
          * than rethrown.
          */
         fun isAppEnabled(  packageName: String?, pm: PackageManager): Boolean {
            return try {
                val info = pm.getApplicationInfo(packageName, 0)
                info.enabled
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

         fun hideSoftKeyboard(view: View) {
            val imm: InputMethodManager? =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }

    }

}
