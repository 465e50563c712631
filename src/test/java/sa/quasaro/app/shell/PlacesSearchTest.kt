/*
 * Checks that PlacesSearch chooses its provider from NaseejMaps.apiKey. With a key, Google hits
 * carry only a place id, and coordinates come from resolve. With an empty or unusable key,
 * Nominatim hits carry coordinates inline. NaseejMaps is a process-wide object, so each test sets
 * the key before searching.
 */
package sa.quasaro.app.shell

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Against the backend stand-in's Google Places and Nominatim (stubs/places.tsv). */
@RunWith(RobolectricTestRunner::class)
class PlacesSearchTest {
    @Test
    fun withAKeyGoogleSuggestsAndResolves() = runBlocking {
        NaseejMaps.setApiKey("test-key")
        val hits = PlacesSearch.search("برج", 24.71, 46.67)
        // Hits keep the order the provider returned them in.
        assertEquals(listOf("ChIJ-sa-ryd-kingdom", "ChIJ-sa-ryd-faisaliah"), hits.map { it.placeId })
        // A Google hit has null lat and lng, which is why equality with a three-argument PlaceHit
        // holds.
        assertEquals(PlaceHit("ChIJ-sa-ryd-kingdom", "برج المملكة", "طريق الملك فهد، العليا، الرياض"), hits[0])
        assertEquals(24.7114 to 46.6744, PlacesSearch.resolve("ChIJ-sa-ryd-kingdom"))
        // A query with no matches returns an empty list, not a failure.
        assertEquals(emptyList<PlaceHit>(), PlacesSearch.search("zzz", 24.71, 46.67))
    }

    @Test
    fun withoutAKeyOrWhenGoogleFailsNominatimAnswersWithCoordinates() = runBlocking {
        NaseejMaps.setApiKey("")
        val yasmin = PlaceHit(null, "حي الياسمين", "شمال الرياض, الرياض, السعودية", 24.826, 46.641)
        assertEquals(listOf(yasmin), PlacesSearch.search("الياسمين", 24.71, 46.67))
        assertEquals(emptyList<PlaceHit>(), PlacesSearch.search("zzz", 24.71, 46.67))
        // With this key the Google call fails, and search falls back to Nominatim instead of
        // returning the error.
        NaseejMaps.setApiKey("bad\nkey") // a key no request can carry: the Google call fails
        assertEquals(listOf(yasmin), PlacesSearch.search("الياسمين", 24.71, 46.67))
    }
}
