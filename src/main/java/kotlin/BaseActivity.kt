/*
 * Base screen that inflates the layout a subclass names, runs refresh at once, and shows or hides
 * any view with id loading_bar.
 */
package kotlin

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity(), Refreshable {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Runs after setContentView so that refresh can reach the inflated views.
        refresh()
    }

    abstract fun getLayoutId(): Int

    open fun showLoading() {
        findViewById<View>(
            resources.getIdentifier("loading_bar", "id", packageName)
        )?.let { it.visibility = View.VISIBLE }
    }

    open fun hideLoading() {
        findViewById<View>(
            resources.getIdentifier("loading_bar", "id", packageName)
        )?.let { it.visibility = View.INVISIBLE }
    }

}
