package sa.quasaro.provider

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.ResponseCache
import java.net.SecureCacheResponse
import java.net.ServerSocket
import java.net.URI
import java.net.URL
import java.net.URLConnection
import java.security.cert.Certificate

/** The stand-in's control (plain HTTP), which also answers the app's own paths. */
internal fun control(method: String, path: String, body: String? = null): String {
    val conn = URL("http://127.0.0.1:8089$path").openConnection() as HttpURLConnection
    conn.requestMethod = method
    if (body != null) {
        conn.doOutput = true
        conn.outputStream.use { it.write(body.toByteArray()) }
    }
    val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
    return stream.bufferedReader().readText()
}

/** Reset, then an application filed and approved: the provider the tabs are for. */
internal fun approvedProvider() {
    control("POST", "/_control/reset")
    control("POST", "/v1/provider/application",
        """{"name_ar":"محمد العتيبي","trade":"سباك","documents":["NATIONAL_ID_OR_IQAMA","PROFESSION_PROOF","CRIMINAL_RECORD"]}""")
    control("POST", "/_control/application", """{"status":"APPROVED"}""")
}

/** A job carried through the job API (what the work tab's steps send) to COMPLETED, with [extraWork] sent while in progress. */
internal fun completeJob(jobId: String, code: String, extraWork: String? = null) {
    for (step in listOf("accept", "en-route", "arrived")) control("POST", "/v1/provider/jobs/$jobId/$step")
    control("POST", "/v1/jobs/$jobId/start", """{"start_code":"$code"}""")
    if (extraWork != null) control("POST", "/v1/jobs/$jobId/variations", extraWork)
    control("POST", "/v1/provider/jobs/$jobId/complete")
}

/** Real waiting: the network answers on its own threads while the app's clock moves on. */
internal fun ComposeTestRule.waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        mainClock.advanceTimeBy(100)
        Thread.sleep(50)
    }
}

internal fun ComposeTestRule.shows(text: String) =
    onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

internal fun ComposeTestRule.waitForText(text: String) = waitFor { shows(text) }

/**
 * Offline without touching the shared stand-in: HTTPS goes through a proxy of ours that takes the
 * connection and holds it (the call hangs) until [block] closes it (the call fails).
 */
internal fun offline(block: (release: () -> Unit) -> Unit) {
    ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { proxy ->
        proxy.soTimeout = 20_000
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", proxy.localPort.toString())
        try {
            block { proxy.accept().close() }
        } finally {
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
        }
    }
}

/**
 * Every HTTPS call in [block] is answered 200 with [body], as a server sending something that is
 * not what the app expects would: the JDK's HttpURLConnection takes a cached answer and skips the
 * network.
 */
internal fun answering(body: String, block: () -> Unit) {
    ResponseCache.setDefault(object : ResponseCache() {
        override fun get(uri: URI, method: String, headers: Map<String, List<String>>) = object : SecureCacheResponse() {
            override fun getHeaders(): Map<String?, List<String>> = mapOf(null to listOf("HTTP/1.1 200 OK"))
            override fun getBody() = body.byteInputStream()
            override fun getCipherSuite() = "TLS_AES_128_GCM_SHA256"
            override fun getLocalCertificateChain(): List<Certificate>? = null
            override fun getServerCertificateChain(): List<Certificate> = emptyList()
            override fun getPeerPrincipal() = null
            override fun getLocalPrincipal() = null
        }
        override fun put(uri: URI, conn: URLConnection) = null
    })
    try {
        block()
    } finally {
        ResponseCache.setDefault(null)
    }
}
