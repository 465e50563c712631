/*
 * Fetches and submits a provider onboarding application over HTTP, turning each response into an
 * ApplicationStatus wrapped in a Result. Both calls open a fresh connection to the same endpoint
 * on the IO dispatcher. Each attaches the current session's access token when one exists and
 * disconnects in finally. status treats a 404 as no application (null), while submit posts JSON
 * and, on a non-2xx code, throws ApiFailure with the server's message or a fallback. Any
 * exception, including JSON parse errors, becomes a failed Result through runCatching.
 */
package sa.quasaro.provider.onboarding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import sa.quasaro.app.auth.SessionStore
import sa.quasaro.app.net.ApiFailure
import java.net.HttpURLConnection
import java.net.URL

/**
 * Real [OnboardingTransport] over HttpURLConnection for provider onboarding
 * (GET/POST /v1/provider/application).
 *
 * Uses the shared [SessionStore]: when a session is present, its access token
 * is sent as a Bearer token.
 */
class RealOnboardingTransport(
    private val baseUrl: String = "https://onboarding.example",
) : OnboardingTransport {

    override suspend fun status(): Result<ApplicationStatus?> = withContext(Dispatchers.IO) {
        runCatching {
            val conn = URL("$baseUrl/v1/provider/application").openConnection() as HttpURLConnection
            try {
                conn.connectTimeout = TIMEOUT_MS
                conn.readTimeout = TIMEOUT_MS
                SessionStore.current?.let { conn.setRequestProperty("Authorization", "Bearer ${it.accessToken}") }
                // Only 200 is parsed here; every other code except 404, including other 2xx codes
                // such as 201, fails with the offline message.
                when (conn.responseCode) {
                    HttpURLConnection.HTTP_OK ->
                        parseStatus(conn.inputStream.bufferedReader().readText())
                    // No application submitted yet.
                    HttpURLConnection.HTTP_NOT_FOUND -> null
                    else -> throw ApiFailure(OFFLINE_AR)
                }
            } finally {
                conn.disconnect()
            }
        }
    }

    override suspend fun submit(nameAr: String, trade: String, docs: Set<String>): Result<ApplicationStatus> =
        withContext(Dispatchers.IO) {
            runCatching {
                val conn = URL("$baseUrl/v1/provider/application").openConnection() as HttpURLConnection
                try {
                    conn.requestMethod = "POST"
                    conn.setRequestProperty("Content-Type", "application/json")
                    conn.connectTimeout = TIMEOUT_MS
                    conn.readTimeout = TIMEOUT_MS
                    SessionStore.current?.let { conn.setRequestProperty("Authorization", "Bearer ${it.accessToken}") }
                    // getOutputStream needs doOutput set first; the body is written before
                    // responseCode is read, which sends the request.
                    conn.doOutput = true
                    conn.outputStream.use {
                        it.write(
                            JSONObject()
                                .put("name_ar", nameAr)
                                .put("trade", trade)
                                .put("documents", JSONArray(docs.toList()))
                                .toString()
                                .encodeToByteArray(),
                        )
                    }
                    val ok = conn.responseCode in 200..299
                    // errorStream can be null; the resulting empty body then fails to parse, and
                    // errorMessageAr returns GENERIC_AR.
                    val body = (if (ok) conn.inputStream else conn.errorStream)?.bufferedReader()?.readText() ?: ""
                    if (!ok) throw ApiFailure(errorMessageAr(body))
                    parseStatus(body)
                } finally {
                    conn.disconnect()
                }
            }
        }

    private fun parseStatus(body: String): ApplicationStatus {
        val json = JSONObject(body)
        return ApplicationStatus(
            state = json.getString("state"),
            reviewNote = json.optString("review_note").ifEmpty { null },
        )
    }

    /** Server-provided Arabic error message, or a generic one if the body can't be parsed. */
    private fun errorMessageAr(body: String): String = runCatching {
        // Expects a body shaped like {"error":{"message_ar":"..."}}; a missing key or a non-JSON
        // body throws and is caught.
        JSONObject(body).getJSONObject("error").getString("message_ar")
    }.getOrDefault(GENERIC_AR)

    private companion object {
        // Applied separately to connecting and reading, so one call can wait up to about 20
        // seconds before failing.
        const val TIMEOUT_MS = 10_000
        const val GENERIC_AR = "صار خلل عندنا، جاري إصلاحه — حاول بعد قليل"
        const val OFFLINE_AR = "تعذر الاتصال — تأكد من الإنترنت وحاول مرة ثانية"
    }
}
