/*
 * Sends provider job-lifecycle calls to a backend over HTTP and turns each reply into a Result.
 * Every public method funnels into the private request helper. That helper builds the URL from
 * baseUrl plus a path, attaches the SessionStore bearer token when a session exists, optionally
 * writes a JSON body, and reads the response text. Offers parses that text through WorkJson, while
 * the action calls discard it and keep only success or failure.
 */
package sa.quasaro.provider.net

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import sa.quasaro.app.auth.SessionStore
import sa.quasaro.app.net.ApiFailure
import sa.quasaro.provider.work.JobOffer

/** Job-lifecycle transport over HTTP, authorised with the current session's bearer token. */
class RealWorkTransport(
    private val baseUrl: String = "https://api.backend.example",
) : WorkTransport {

    /**
     * mapCatching turns a parse error thrown by WorkJson.offers into a failed Result rather than
     * letting it escape.
     */
    override suspend fun offers(): Result<List<JobOffer>> =
        request("GET", "/v1/provider/jobs/offers", null).mapCatching { WorkJson.offers(it) }

    /**
     * map { } converts Result<String> into Result<Unit>, dropping the response body but keeping
     * any failure.
     */
    override suspend fun accept(jobId: String) =
        request("POST", "/v1/provider/jobs/$jobId/accept", null).map { }

    override suspend fun enRoute(jobId: String) =
        request("POST", "/v1/provider/jobs/$jobId/en-route", null).map { }

    override suspend fun arrived(jobId: String) =
        request("POST", "/v1/provider/jobs/$jobId/arrived", null).map { }

    override suspend fun start(jobId: String, code: String) =
        request("POST", "/v1/jobs/$jobId/start") {
            // The trailing lambda is the JSONObject body builder, so this call sends a JSON body
            // instead of passing null.
            put("start_code", code)
        }.map { }

    override suspend fun proposeVariation(jobId: String, reasonAr: String, amountHalalas: Long) =
        request("POST", "/v1/jobs/$jobId/variations") {
            // The variation goes out as one line item with qty 1, so the whole amount in halalas
            // is its unit price; reasonAr is used both as the item label and as the overall
            // reason.
            put("items", JSONArray().put(
                JSONObject()
                    .put("code", "VARIATION")
                    .put("label_ar", reasonAr)
                    .put("unit_price_halalas", amountHalalas)
                    .put("qty", 1)
            ))
            put("reason_ar", reasonAr)
        }.map { }

    override suspend fun complete(jobId: String) =
        request("POST", "/v1/provider/jobs/$jobId/complete", null).map { }

    /**
     * Runs one HTTP call on the IO dispatcher with bounded timeouts; non-2xx answers and
     * network errors both end up as [ApiFailure].
     */
    private suspend fun request(
        method: String,
        path: String,
        body: (JSONObject.() -> Unit)?,
    ): Result<String> = withContext(Dispatchers.IO) {
        // Any other error, such as a timeout, an unreachable host or a bad URL, reaches the
        // recovery below and is replaced with the generic connectivity message. A ApiFailure
        // thrown here is passed on unchanged.
        runCatching {
            val conn = URL(baseUrl + path).openConnection() as HttpURLConnection
            try {
                conn.apply {
                    requestMethod = method
                    connectTimeout = TIMEOUT_MS
                    readTimeout = TIMEOUT_MS
                    // With no current session the request is sent without an Authorization header.
                    SessionStore.current?.let {
                        setRequestProperty("Authorization", "Bearer ${it.accessToken}")
                    }
                    if (body != null) {
                        setRequestProperty("Content-Type", "application/json")
                        doOutput = true
                        // doOutput must be set before outputStream is opened for a body to be
                        // sent; use closes the stream after writing.
                        outputStream.use { os -> os.write(JSONObject().apply(body).toString().encodeToByteArray()) }
                    }
                }
                // Reading responseCode sends the request and waits for the status line.
                val code = conn.responseCode
                // errorStream can be null, in which case the safe calls and orEmpty yield an empty
                // string.
                val text = (if (code in 200..299) conn.inputStream else conn.errorStream)
                    ?.bufferedReader()?.readText().orEmpty()
                if (code !in 200..299) throw ApiFailure(WorkJson.errorMessageAr(text))
                text
            } finally {
                // disconnect also runs when an ApiFailure is thrown above.
                conn.disconnect()
            }
        }.recoverCatching { e ->
            throw if (e is ApiFailure) e
            else ApiFailure("تعذر الاتصال — تأكد من الإنترنت وحاول مرة ثانية")
        }
    }

    private companion object {
        /**
         * Ten seconds, applied separately as the connect limit and as the limit on each read wait.
         */
        const val TIMEOUT_MS = 10_000
    }
}
