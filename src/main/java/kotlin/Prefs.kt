/*
 * Wraps one app-private SharedPreferences file, named "pref_" plus the package name, behind static
 * helpers for reading and writing strings, ints, booleans and Gson-decoded objects.
 * getSharedPreferences opens the file lazily on first use and caches it in the companion, so every
 * helper shares one handle. Writes use commit, which blocks until the value is written to disk.
 */
package kotlin

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class Prefs {

    companion object {

        // shared preferences
        var preferences: SharedPreferences? = null




        // common
        private var openAppCountKey = "SP_NUM_OF_OPEN_APP"
        private var showAdsReadingKey = "SP_NUM_OF_SHOW_ADS_READING"
        private var rate = "SP_RATE"
        private var reDomain = "SP_RE_DOMAIN"

        /**
         * The key names are exposed only through these read-only getters, so callers pass them on
         * to the helpers below.
         */
        val openAppCount: String
            get() = openAppCountKey
        val showAdsReading: String
            get() = showAdsReadingKey
        val rateKey: String
            get() = rate
        val reDomainKey: String
            get() = reDomain


        fun saveString(context: Context, key: String, data: String) {
            val editor = getSharedPreferences(context).edit()
            editor.putString(key, data)
            editor.commit()
        }

        /**
         * A missing key reads as an empty string here, and as false and 0 in the two getters
         * below.
         */
        fun getString(context: Context, key: String): String? {
            return getSharedPreferences(context).getString(key, "")
        }

        fun getBoolean(context: Context, key: String): Boolean {
            return getSharedPreferences(context).getBoolean(key, false)
        }

        fun getInt(context: Context, key: String): Int {
            return getSharedPreferences(context).getInt(key, 0)
        }

        fun putInt(context: Context, key: String, value: Int) {
            getSharedPreferences(context).edit().putInt(key, value).commit()
        }

        fun putString(context: Context, key: String, value: String?) {
            getSharedPreferences(context).edit().putString(key, value).commit()
        }

        fun putBoolean(context: Context, key: String, value: Boolean) {
            val editor = getSharedPreferences(context).edit()
            editor.putBoolean(key, value)
            editor.commit()
        }

        fun getSharedPreferences(context: Context): SharedPreferences {
            // Once the handle is cached, later calls ignore the context they are given.
            if (preferences == null) {
                preferences =
                    context.getSharedPreferences(
                        "pref_" + context.packageName,
                        Context.MODE_PRIVATE
                    )
            }
            return preferences!!
        }

        fun <T> getObject(context: Context, key: String, classOfT: Class<T>): T? {
            val preferences = getSharedPreferences(context)
            val json = preferences.getString(key, null)
            // A missing or blank value yields null instead of being handed to Gson.
            return if (json == null || json.isBlank()) {
                null
            } else {
                Gson().fromJson(json, classOfT)
            }
        }




    }
}
