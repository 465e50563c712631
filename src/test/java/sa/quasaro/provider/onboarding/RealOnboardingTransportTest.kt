package sa.quasaro.provider.onboarding

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Against the backend stand-in (stubs/start.sh). */
// Under Robolectric: coroutines on the plain JVM load android.os.Build and break later Robolectric tests.
@RunWith(RobolectricTestRunner::class)
class RealOnboardingTransportTest {
    private fun control(path: String, json: String = "") {
        val conn = URL("http://127.0.0.1:8089$path").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write(json.toByteArray()) }
        check(conn.responseCode == 200)
    }

    @Test
    fun statusAndSubmitOverHttps() = runBlocking {
        control("/_control/reset")
        val t = RealOnboardingTransport()
        assertEquals(null, t.status().getOrThrow()) // 404: no application yet
        // 400 with an error body: its message.
        assertEquals("اكتب اسمك الكامل", t.submit(" ", "سباك", emptySet()).exceptionOrNull()?.message)
        // 201 and 200 without review_note.
        val submitted = ApplicationStatus("SUBMITTED", null)
        assertEquals(submitted, t.submit("محمد", "سباك", setOf("CRIMINAL_RECORD")).getOrThrow())
        assertEquals(submitted, t.status().getOrThrow())
        control("/_control/application", """{"status":"NEEDS_MORE_INFO","note":"أرفق صورة أوضح"}""")
        assertEquals(ApplicationStatus("NEEDS_MORE_INFO", "أرفق صورة أوضح"), t.status().getOrThrow())
        // 409 with an error body.
        control("/_control/application", """{"status":"REJECTED"}""")
        assertEquals("لم يُقبل طلبك، لا يمكن إرساله مرة ثانية", t.submit("محمد", "سباك", emptySet()).exceptionOrNull()?.message)
        // Other stand-in paths (through the base URL's query) give what the onboarding paths never do:
        // a 400 to the status call, and an error body without message_ar (Google's 403).
        assertEquals(
            "تعذر الاتصال — تأكد من الإنترنت وحاول مرة ثانية",
            RealOnboardingTransport("https://onboarding.example/search?x=").status().exceptionOrNull()?.message,
        )
        assertEquals(
            "صار خلل عندنا، جاري إصلاحه — حاول بعد قليل",
            RealOnboardingTransport("https://onboarding.example/v1/places:autocomplete?x=").submit("محمد", "سباك", emptySet())
                .exceptionOrNull()?.message,
        )
    }
}
