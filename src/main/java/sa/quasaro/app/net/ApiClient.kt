package sa.quasaro.app.net

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

import sa.quasaro.app.auth.SessionStore

object ApiClient {

    /**
     * Applies separately to connecting and to each read, so one request can take longer than 12
     * seconds.
     */
    private const val TIMEOUT_MS = 12_000
    private const val HTTP_BAD = 400

    /* ---- never crash on no-network; any failure becomes an Arabic message ---- */
    const val OFFLINE_AR = "تعذر الاتصال — تأكد من الإنترنت وحاول مرة ثانية"

    /** GET/POST/PUT/DELETE with JSON body when given. Attaches Authorization: Bearer when signed in. */
    private suspend fun request(method: String, path: String, bodyJson: JSONObject?): Result<String> =
        withContext(Dispatchers.IO) {
            // Every exception is caught here, and the recovery step below turns anything that is
            // not an ApiFailure into OFFLINE_AR.
            runCatching {
                val conn = URL(Api.BASE + path).openConnection() as HttpURLConnection
                try {
                    conn.apply {
                        requestMethod = method
                        connectTimeout = TIMEOUT_MS
                        readTimeout = TIMEOUT_MS
                        // With no session the request goes out without Authorization.
                        SessionStore.current?.let { setRequestProperty("Authorization", "Bearer ${it.accessToken}") }
                        setRequestProperty("X-Device-Info", Api.deviceInfo)
                        if (bodyJson != null) {
                            doOutput = true
                            setRequestProperty("Content-Type", "application/json")
                            // Headers must be set before the body is written, and the body before
                            // responseCode is read.
                            outputStream.use { it.write(bodyJson.toString().toByteArray(Charsets.UTF_8)) }
                        }
                    }
                    val code = conn.responseCode
                    // The error stream can be null, which leaves the body empty so errorAr falls
                    // back to OFFLINE_AR.
                    val stream = if (code < HTTP_BAD) conn.inputStream else conn.errorStream
                    val body = stream?.bufferedReader(Charsets.UTF_8)?.readText() ?: ""
                    // an error status → a user-facing Arabic description from the standard error body
                    if (code >= HTTP_BAD) throw ApiFailure(errorAr(body))
                    body
                } finally {
                    // Also runs when an error status throws.
                    conn.disconnect()
                }
            }.recoverCatching { throw if (it is ApiFailure) it else ApiFailure(OFFLINE_AR) }
        }

    /** GET with the offline-safe behavior — failures come back as Result, never as a crash. */
    suspend fun get(path: String): Result<String> = request("GET", path, null)

    suspend fun post(path: String, body: JSONObject?): Result<String> = request("POST", path, body)

    suspend fun put(path: String, body: JSONObject?): Result<String> = request("PUT", path, body)

    suspend fun delete(path: String): Result<String> = request("DELETE", path, null)

    /** the standard error response body is { "error": { "message_ar": ... } } — surface the Arabic message */
    private fun errorAr(body: String): String =
        runCatching { JSONObject(body).getJSONObject("error").getString("message_ar") }
            .getOrDefault(OFFLINE_AR)
}
