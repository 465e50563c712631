/*
 * Runs place autocomplete on the IO dispatcher: search tries the Google Places endpoint, then
 * Nominatim, then an empty list, and each network, HTTP or JSON failure becomes null rather than
 * an exception. Google hits are built with a placeId but no coordinates, so a caller passes that
 * id to resolve to get a position, while Nominatim hits carry coordinates and a null placeId. The
 * constants at the end apply to all requests.
 */
package sa.quasaro.app.shell

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Saudi-place autocomplete. Primary: Google Places API (New) Autocomplete
 * with a location bias around the current position. Fallback:
 * OpenStreetMap Nominatim (when there is no API key or the Google call fails).
 */
object PlacesSearch {

    suspend fun search(query: String, biasLat: Double, biasLng: Double): List<PlaceHit> =
        withContext(Dispatchers.IO) {
            // The elvis chain falls through only on null, so a successful Google reply with zero
            // suggestions gives an empty list and Nominatim is not tried.
            googleAutocomplete(query, biasLat, biasLng) ?: nominatim(query) ?: emptyList()
        }

    /** Resolve a Google placeId to coordinates. */
    suspend fun resolve(placeId: String): Pair<Double, Double>? =
        withContext(Dispatchers.IO) {
            // Exceptions from connecting, parsing or a missing field are caught here and getOrNull
            // maps them to null; the inner return@runCatching null is a successful null result.
            runCatching {
                val url = URL(
                    "https://places.googleapis.com/v1/places/$placeId" +
                            "?fields=location&languageCode=ar&key=${NaseejMaps.apiKey}"
                )
                val conn = (url.openConnection() as HttpURLConnection).apply {
                    connectTimeout = TIMEOUT_MS; readTimeout = TIMEOUT_MS
                }
                // Any status other than 200 disconnects and returns null without reading the body.
                if (conn.responseCode != HTTP_OK) return@runCatching null.also { conn.disconnect() }
                val json = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
                val loc = json.optJSONObject("location") ?: return@runCatching null
                // getDouble throws when either field is absent or not numeric, and runCatching
                // turns that into null.
                loc.getDouble("latitude") to loc.getDouble("longitude")
            }.getOrNull()
        }

    private fun googleAutocomplete(query: String, bLat: Double, bLng: Double): List<PlaceHit>? {
        // A blank key skips the request and returns null, which sends search to the Nominatim
        // fallback.
        if (NaseejMaps.apiKey.isBlank()) return null
        return runCatching {
            val body = JSONObject().apply {
                put("input", query)
                put("languageCode", "ar")
                put("regionCode", "SA")
                // The bias circle is centred on the caller's position, with a radius of
                // BIAS_RADIUS_M metres (30000.0, so 30 km).
                put("locationBias", JSONObject().put("circle", JSONObject().apply {
                    put("center", JSONObject().put("latitude", bLat).put("longitude", bLng))
                    put("radius", BIAS_RADIUS_M)
                }))
            }
            val conn = (URL("https://places.googleapis.com/v1/places:autocomplete")
                .openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"; doOutput = true
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("X-Goog-Api-Key", NaseejMaps.apiKey)
                connectTimeout = TIMEOUT_MS; readTimeout = TIMEOUT_MS
            }
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            if (conn.responseCode != HTTP_OK) return@runCatching null.also { conn.disconnect() }
            val json = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
            // A reply without a suggestions array is read as empty, giving an empty list.
            val suggestions = json.optJSONArray("suggestions") ?: JSONArray()
            (0 until suggestions.length()).mapNotNull { i ->
                val p = suggestions.getJSONObject(i).optJSONObject("placePrediction") ?: return@mapNotNull null
                // Predictions lacking placePrediction or its text object are dropped. When the
                // structuredFormat text is missing, name falls back to the full text and address
                // to an empty string. optString gives an empty placeId when that key is absent.
                val text = p.optJSONObject("text")?.optString("text") ?: return@mapNotNull null
                PlaceHit(
                    placeId = p.optString("placeId"),
                    name = p.optJSONObject("structuredFormat")
                        ?.optJSONObject("mainText")?.optString("text") ?: text,
                    address = p.optJSONObject("structuredFormat")
                        ?.optJSONObject("secondaryText")?.optString("text") ?: "",
                )
            }
        }.getOrNull()
    }

    private fun nominatim(query: String): List<PlaceHit>? = runCatching {
        // Encodes the query for the URL, so spaces become plus signs and Arabic text becomes
        // percent-escaped UTF-8 bytes.
        val q = URLEncoder.encode(query, "UTF-8")
        val url = URL("https://nominatim.openstreetmap.org/search?format=json&limit=6&countrycodes=sa&accept-language=ar&q=$q")
        val conn = (url.openConnection() as HttpURLConnection).apply {
            setRequestProperty("User-Agent", "naseej-app/1.0")
            connectTimeout = TIMEOUT_MS; readTimeout = TIMEOUT_MS
        }
        if (conn.responseCode != HTTP_OK) return@runCatching null.also { conn.disconnect() }
        val arr = JSONArray(conn.inputStream.bufferedReader().use { it.readText() })
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            val display = o.optString("display_name")
            // These hits carry coordinates directly and no placeId, so they need no resolve call;
            // unparseable coordinates become null. Name is the text before the first Arabic or
            // Latin comma, e.g. "الرياض، السعودية" gives "الرياض", or the whole string if there is
            // no comma; address is the rest after that comma.
            PlaceHit(
                placeId = null,
                name = display.substringBefore("،").substringBefore(","),
                address = display.split("،", ",", limit = 2).getOrElse(1) { "" }.trim(),
                lat = o.optString("lat").toDoubleOrNull(),
                lng = o.optString("lon").toDoubleOrNull(),
            )
        }
    }.getOrNull()

    /**
     * This limit applies to both connect and read of each request, and search calls the two
     * services in turn, so a Google timeout delays the fallback by that wait.
     */
    private const val TIMEOUT_MS = 8000
    private const val HTTP_OK = 200
    private const val BIAS_RADIUS_M = 30000.0
}
