package sa.quasaro.app.auth

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.quasaro.app.net.ApiClient

@RunWith(RobolectricTestRunner::class)
class SessionAndApiClientTest {

    @Test
    fun sessionSurvivesARestartUntilCleared() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        SessionStore.init(context)
        SessionStore.save(Session("at_1", "rt_1", 3600))
        // init replaces the in-memory session with whatever the prefs hold, so this checks the
        // saved copy, not the earlier assignment.
        SessionStore.init(context) // a restart reads the store again
        assertEquals(Session("at_1", "rt_1", 3600), SessionStore.current)
        assertTrue(SessionStore.hasPersistedSession)
        // clear wipes the prefs as well as memory, so the next init finds no tokens and current
        // stays null.
        SessionStore.clear()
        SessionStore.init(context)
        assertNull(SessionStore.current)
        assertFalse(SessionStore.hasPersistedSession)
    }

    @Test
    fun apiClientGivesTheServerMessageOrTheOfflineOne() = runBlocking {
        (URL("http://127.0.0.1:8089/_control/reset").openConnection() as HttpURLConnection).run {
            // Resets the server's state first; a code other than 200 fails the test before any
            // request is sent.
            requestMethod = "POST"
            assertEquals(200, responseCode)
        }
        // The +9664 number fails the server's phone check, and the failure's message is the
        // server's Arabic text.
        val refused = ApiClient.post("/v1/auth/otp/request", JSONObject().put("phone", "+966412345678"))
        assertEquals("رقم الجوال غير صحيح", refused.exceptionOrNull()?.message)
        // Port 1 on the backend's host: the request never reaches a server.
        assertEquals(ApiClient.OFFLINE_AR, ApiClient.get(":1/v1/provider/jobs/offers").exceptionOrNull()?.message)
    }
}
