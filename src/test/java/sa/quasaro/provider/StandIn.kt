package sa.quasaro.provider

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL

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
