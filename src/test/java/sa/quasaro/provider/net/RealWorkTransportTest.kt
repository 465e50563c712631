/*
 * Runs RealWorkTransport against the local backend after a reset. Server refusals come back as
 * ApiFailure carrying the server's Arabic message, and a connection that cannot be made gives
 * WorkJson.OFFLINE_AR.
 */
package sa.quasaro.provider.net

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.quasaro.app.net.ApiFailure

/** Against the backend stand-in. */
// Under Robolectric: coroutines on the plain JVM load android.os.Build and break later Robolectric tests.
@RunWith(RobolectricTestRunner::class)
class RealWorkTransportTest {
    @Test
    fun refusalsCarryTheServersMessageAndNoConnectionTheOfflineOne() = runBlocking {
        val reset = URL("http://127.0.0.1:8089/_control/reset").openConnection() as HttpURLConnection
        reset.requestMethod = "POST"
        assertEquals(200, reset.responseCode)
        val t = RealWorkTransport()
        assertTrue(t.accept("SA-3P9Q58").isSuccess)
        // Start sent straight after accept is refused, and the message names the job's current
        // state.
        val early = t.start("SA-3P9Q58", "8306").exceptionOrNull()
        assertTrue(early is ApiFailure)
        assertEquals("لا يمكن تنفيذ هذه الخطوة الآن — حالة الطلب: مقبول", early?.message)
        assertEquals("الطلب غير موجود", t.complete("SA-NONE").exceptionOrNull()?.message)
        // Nothing is expected to listen on port 1 of the loopback, so the connection fails and is
        // reported with the offline message.
        val offline = RealWorkTransport("https://127.0.0.1:1").offers().exceptionOrNull()
        assertTrue(offline is ApiFailure)
        assertEquals(WorkJson.OFFLINE_AR, offline?.message)
    }
}
