/*
 * Declares one load() that builds a CartoonItem and may throw I/O, reflection or JSON exceptions.
 */
package kotlin

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import org.json.JSONException

interface ItemLoader {
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class, JSONException::class)
    fun load() : CartoonItem
}
