// Stand-in for the phone and its user: runs the app from its launcher under Robolectric (the host, with
// the tests' runner) and plays the user's and the device's part from actions read one per line on
// standard input, printing what the screen shows after the launch and after each action.
package stubs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.sollerex.animehd181220.AppRunner
import com.sollerex.animehd181220.SplashActivity
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration
import kotlin.MainViewModelHolder

@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Phone {
    private val stack = ArrayDeque<ActivityController<out Activity>>()
    private val activity get() = stack.lastOrNull()?.get() ?: error("the app is closed: relaunch opens it")
    private var permissionRequest: Intent? = null
    private val connectivity get() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    private var network: NetworkInfo? = null

    @Test
    fun run() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        stack.add(Robolectric.buildActivity(SplashActivity::class.java).setup())
        settle()
        show()
        for (line in System.`in`.bufferedReader().lineSequence().map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> $line")
            val (verb, rest) = line.split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            runCatching { act(verb, rest) }.onFailure { println("! ${it.message}") }
            settle()
            show()
        }
    }

    /**
     * Back reaches the activity's onBackPressed directly even while a dialog shows, whereas
     * Android's back key first closes a cancelable dialog.
     */
    private fun act(verb: String, arg: String) = when (verb) {
        "tap" -> tap(arg)
        "type" -> arg.split(' ', limit = 2).let { (id, text) ->
            val view = find(id, dialog()?.window?.decorView ?: activity.window.decorView) ?: error("nothing called $id on screen")
            if (view is RatingBar) view.rating = text.toFloat() else (view as? EditText ?: edits(view).first()).setText(text)
        }
        "scroll" -> (find(arg) as? RecyclerView ?: lists(activity.window.decorView).first()).let { list -> repeat(5) { list.scrollBy(0, 2000); idle() } }
        "back" -> activity.onBackPressed()
        "relaunch" -> relaunch()
        "allow", "deny" -> permission(verb == "allow")
        "offline" -> { network = connectivity.activeNetworkInfo ?: network; shadowOf(connectivity).setActiveNetworkInfo(null) }
        "online" -> shadowOf(connectivity).setActiveNetworkInfo(network ?: connectivity.activeNetworkInfo)
        "wait" -> waitForLoads()
        "png" -> png(arg.ifEmpty { "screen.png" })
        else -> println("! actions: tap X, type ID TEXT, scroll [ID], back, relaunch, allow, deny, offline, online, wait, png FILE")
    }

    /** Closes every screen of the app and opens it again from its launcher; its files and settings stay. */
    private fun relaunch() {
        ShadowAlertDialog.getLatestAlertDialog()?.dismiss()
        while (stack.isNotEmpty()) stack.removeLast().pause().stop().destroy()
        stack.add(Robolectric.buildActivity(SplashActivity::class.java).setup())
    }

    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    private fun tap(target: String) {
        dialog()?.let { d ->
            listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
                .map { d.getButton(it) }.firstOrNull { it != null && it.isShown && it.text.toString().equals(target, true) }
                ?.let { it.performClick(); return }
            find(target, d.window!!.decorView)?.let { clickable(it).performClick(); return }
            error("a dialog is open: answer it first")
        }
        val view = find(target) ?: error("nothing called $target on screen")
        // A tap only calls performClick on the view or its nearest clickable ancestor; no touch
        // events are dispatched, unlike a finger on a real screen, so touch listeners never see
        // it.
        clickable(view).performClick()
    }

    private fun clickable(view: View): View {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners() && !v.isClickable) v = v.parent as? View
        return v ?: view
    }

    /** A view by its id name, or a visible text view by its text. */
    private fun find(target: String, root: View = activity.window.decorView): View? {
        val id = activity.resources.getIdentifier(target, "id", activity.packageName)
        if (id != 0) (all(root).firstOrNull { it.id == id && visible(it) } ?: root.findViewById<View>(id))?.let { return it }
        all(root).filterIsInstance<TabLayout>().filter { visible(it) }.flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } }
            .firstOrNull { label(it).equals(target, true) }?.let { return it.view }
        lists(root).flatMap { items(it) }.firstOrNull { itemName(it).equals(target, true) }?.let { return it }
        return all(root).firstOrNull { it is TextView && visible(it) && it.text.toString().trim().equals(target, true) }
    }

    /** A tab's text, or "(icon N)" for a tab that shows only its icon. */
    private fun label(tab: TabLayout.Tab) = tab.text?.takeIf { it.isNotEmpty() }?.toString() ?: "(icon ${tab.position + 1})"

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
    private fun edits(v: View) = all(v).filterIsInstance<EditText>()
    private fun lists(v: View) = all(v).filterIsInstance<RecyclerView>().filter { visible(it) }
    private fun items(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.filter { visible(it) }
    private fun itemName(item: View) = (item.findViewById<TextView>(com.sollerex.animehd181220.R.id.tvName) ?: item as? TextView)?.text?.toString()
    private fun visible(v: View) = v.isShown && v.getGlobalVisibleRect(Rect()) && !covered(v)

    /** Whether a later, opaque sibling in a frame (such as a fragment added on top) hides the view. */
    private fun covered(v: View): Boolean {
        var child = v
        var parent = v.parent as? ViewGroup
        while (parent != null) {
            val index = parent.indexOfChild(child)
            if (parent is FrameLayout && (index + 1 until parent.childCount).map { parent!!.getChildAt(it) }
                    .any { it.isShown && it.background != null && it.width >= child.width && it.height >= child.height }) return true
            child = parent
            parent = parent.parent as? ViewGroup
        }
        return false
    }

    private fun permission(granted: Boolean) {
        val request = permissionRequest ?: error("no permission prompt")
        val permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        // One answer covers every permission in the request, whereas Android asks about each
        // permission group in turn; the prompt also comes back after every denial, where newer
        // Android versions stop showing it after repeated denials.
        if (granted) shadowOf(activity.application).grantPermissions(*permissions)
        // After a denial the system asks the app to give its reason before the next request.
        else permissions.forEach { shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        permissionRequest = null
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(permissions.size) { result }))
        stack.last().resume()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets time pass and draws a frame, as the screen would, so that scrolls and page changes finish. */
    private fun frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        val root = activity.window.decorView
        if (root.width > 0) root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        idle()
    }

    /** Runs what is due, then follows the activities the app starts and finishes, as the system would. */
    private fun settle() {
        repeat(3) {
            idle()
            if (stack.isEmpty()) return
            while (true) {
                val intent = shadowOf(activity).nextStartedActivity ?: break
                when {
                    intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS -> {
                        // The system's prompt covers the screen, which pauses until it is answered.
                        permissionRequest = intent; stack.last().pause(); println("(permission prompt: allow or deny)")
                    }
                    intent.component?.packageName == activity.packageName -> {
                        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                        // The old screen pauses and stops before the new one is created, whereas
                        // Android stops it only after the new one has resumed; intent flags and
                        // launch modes are ignored, so each start stacks a new screen.
                        stack.last().pause().stop()
                        stack.add(Robolectric.buildActivity(type, intent).setup())
                    }
                    else -> println("(opens outside the app: ${intent.action} ${intent.data ?: ""})")
                }
            }
            val top = stack.last()
            // The finishing top screen is stopped and destroyed before the one below restarts,
            // while Android restarts the lower screen first; no result set with setResult is
            // handed back to it.
            stack.filter { it.get().isFinishing }.forEach { stack.remove(it); (if (it === top) it.pause().stop() else it).destroy() }
            if (stack.isEmpty()) return
            if (stack.last() !== top) stack.last().restart().start().resume()
            frame()
        }
    }

    private fun waitForLoads() {
        var quiet = 0
        val end = System.currentTimeMillis() + 20_000
        while (quiet < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            settle()
            Thread.sleep(50)
            quiet = if (MainViewModelHolder.getInstance().getLoadingLive().value == true) 0 else quiet + 1
        }
    }

    private fun png(path: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog()?.window?.decorView?.let { d ->
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
        }
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(screen written to $path)")
    }

    private fun show() {
        if (stack.isEmpty()) return println("== the app is closed (relaunch opens it)")
        println("== ${activity.javaClass.simpleName}")
        dialog()?.let { d ->
            val s = shadowOf(d)
            val buttons = listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)
                .mapNotNull { d.getButton(it)?.takeIf { b -> b.isShown }?.text?.toString() }
            println("dialog: ${s.title ?: ""} | ${s.message ?: ""} | buttons $buttons")
            println("dialog texts: " + all(d.window!!.decorView).filterIsInstance<TextView>().filter { visible(it) && it.text.isNotBlank() }.map { it.text.toString() })
        }
        val root = activity.window.decorView
        val tabs = all(root).filterIsInstance<TabLayout>().filter { visible(it) }
        tabs.forEach { t -> println("tabs: " + (0 until t.tabCount).map { i -> t.getTabAt(i)!!.let { (if (it.isSelected) "*" else "") + label(it) } }) }
        val lists = lists(root)
        val inLists = lists.flatMap { all(it) }.toSet() + tabs.flatMap { all(it) }
        println("texts: " + all(root).filter { it is TextView && it !in inLists && visible(it) && it.text.isNotBlank() }.map { (it as TextView).text.toString() })
        all(root).filterIsInstance<WebView>().filter { it.isShown && !covered(it) }.forEach { println("web page: " + shadowOf(it).lastLoadedUrl) }
        lists.forEach { list ->
            val name = if (list.id > 0) activity.resources.getResourceEntryName(list.id) else "list"
            println("$name: " + items(list).mapNotNull { itemName(it) })
        }
    }
}
