/*
 * Keeps the profile name and phone in the app-private SharedPreferences file naseej_prefs. Each
 * getter returns null until its setter has run, and apply() writes in the background.
 */
package sa.quasaro.app.shell

import android.content.Context

/**
 * Local on-device profile: display name and phone.
 */
object ProfilePref {

    private const val PREFS = "naseej_prefs"
    private const val KEY_NAME = "profile_name"
    private const val KEY_PHONE = "profile_phone"

    fun name(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_NAME, null)

    fun save(context: Context, name: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_NAME, name.trim()).apply()
    }

    /**
     * The phone is stored exactly as given, without the trimming that save applies to the name.
     */
    fun savePhone(context: Context, phoneE164: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_PHONE, phoneE164).apply()
    }

    fun phone(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PHONE, null)
}
