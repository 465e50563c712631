package sa.quasaro.app.auth

import android.content.Context
import android.content.SharedPreferences

/**
 * The current session, kept in SharedPreferences so that a restart finds it. [init] must run
 * before the first read (MainActivity does it in onCreate).
 */
object SessionStore {
    private const val PREFS = "naseej_session"
    private const val KEY_ACCESS = "access_token"
    private const val KEY_REFRESH = "refresh_token"
    private const val KEY_EXPIRES = "expires_in_sec"

    private var prefs: SharedPreferences? = null

    /** The session in memory, or null when signed out. */
    @Volatile
    var current: Session? = null
        private set

    /** True when a saved session was found at [init] or one has been saved since. */
    val hasPersistedSession: Boolean
        get() = current != null

    fun init(context: Context) {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        val access = p.getString(KEY_ACCESS, null)
        val refresh = p.getString(KEY_REFRESH, null)
        current = if (access != null && refresh != null) Session(access, refresh, p.getLong(KEY_EXPIRES, 0L)) else null
    }

    fun save(session: Session) {
        current = session
        prefs?.edit()
            ?.putString(KEY_ACCESS, session.accessToken)
            ?.putString(KEY_REFRESH, session.refreshToken)
            ?.putLong(KEY_EXPIRES, session.expiresInSec)
            ?.apply()
    }

    fun clear() {
        current = null
        prefs?.edit()?.clear()?.apply()
    }
}
