/*
 * Holds the shared config endpoint and the preference keys for config and privacy.
 */
package kotlin

/**
 * Misc application-wide constant values.
 */
class AppConstants {
    companion object{
        val firebaseUrl = "https://config-db.example/"
        val keyPrefConfig = "KEY_PREF_CONFIG"
        val keyShowPrivacy = "KEY_SHOW_PRIVACY"
    }
}
