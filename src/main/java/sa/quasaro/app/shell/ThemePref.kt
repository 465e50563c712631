/*
 * Stores the theme choice in a private preferences file as the enum constant's name under one key,
 * and reads it back.
 */
package sa.quasaro.app.shell

import android.content.Context

/** Tiny persistence for the theme choice — plain SharedPreferences. */
object ThemePref {
    private const val PREFS = "naseej_prefs"
    private const val KEY = "theme_mode"

    /**
     * A missing or unknown name, such as a renamed constant, makes valueOf throw, and runCatching
     * turns that into SYSTEM.
     */
    fun load(context: Context): ThemeMode = runCatching {
        ThemeMode.valueOf(
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "SYSTEM") ?: "SYSTEM",
        )
    }.getOrDefault(ThemeMode.SYSTEM)

    fun save(context: Context, mode: ThemeMode) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY, mode.name).apply()
    }
}
