package sa.quasaro.provider.onboarding

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.quasaro.provider.control

/** Against the backend stand-in (stubs/start.sh). */
// Under Robolectric: coroutines on the plain JVM load android.os.Build and break later Robolectric tests.
@RunWith(RobolectricTestRunner::class)
class RealOnboardingTransportTest {
    @Test
    fun statusAndSubmitOverHttps() = runBlocking {
        control("POST", "/_control/reset")
        val t = RealOnboardingTransport()
        assertEquals(null, t.status().getOrThrow()) // 404: no application yet
        // 400 with an error body: its message.
        assertEquals("اكتب اسمك الكامل", t.submit(" ", "سباك", emptySet()).exceptionOrNull()?.message)
        // 201 and 200 without review_note.
        val submitted = ApplicationStatus("SUBMITTED", null)
        assertEquals(submitted, t.submit("محمد", "سباك", setOf("CRIMINAL_RECORD")).getOrThrow())
        assertEquals(submitted, t.status().getOrThrow())
        control("POST", "/_control/application", """{"status":"NEEDS_MORE_INFO","note":"أرفق صورة أوضح"}""")
        assertEquals(ApplicationStatus("NEEDS_MORE_INFO", "أرفق صورة أوضح"), t.status().getOrThrow())
        // 409 with an error body.
        control("POST", "/_control/application", """{"status":"REJECTED"}""")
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
