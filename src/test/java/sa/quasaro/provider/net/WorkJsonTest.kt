/*
 * Checks WorkJson's plain parsing functions with no network. Offers need job_id, service_label_ar
 * and payout.formatted_ar, and an empty or missing district becomes a dash. An error body yields
 * the server's message_ar or a generic line.
 */
package sa.quasaro.provider.net

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import sa.quasaro.provider.work.JobOffer

class WorkJsonTest {
    @Test
    fun offersNeedIdServiceAndPayoutAndAnEmptyDistrictShowsADash() {
        val offers = WorkJson.offers(
            """[{"job_id":"SA-1","service_label_ar":"تنظيف","district_ar":"الملقا","notes":"","payout":{"halalas":9500,"formatted_ar":"95.00 ر.س"}},
               {"job_id":"SA-2","service_label_ar":"سباكة","district_ar":"","notes":"","payout":{"formatted_ar":"10.00 ر.س"}},
               {"job_id":"SA-3","service_label_ar":"كهرباء","payout":{"formatted_ar":"20.00 ر.س"}}]""",
        )
        // With no distance in the JSON the distance is 0.0. Payout halalas are not required, since
        // the second offer has none and still parses.
        assertEquals(JobOffer("SA-1", "تنظيف", "الملقا", 0.0, "95.00 ر.س"), offers[0])
        assertEquals(listOf("—", "—"), offers.drop(1).map { it.district })
        // Each object lacks one of the three required fields, and each must make offers throw
        // JSONException.
        for (o in listOf(
            """{"service_label_ar":"x","payout":{"formatted_ar":"1"}}""",
            """{"job_id":"x","payout":{"formatted_ar":"1"}}""",
            """{"job_id":"x","service_label_ar":"x"}""",
        )) assertThrows(JSONException::class.java) { WorkJson.offers("[$o]") }
    }

    @Test
    fun errorMessageIsTheServersOrTheGenericLine() {
        assertEquals("الطلب غير موجود", WorkJson.errorMessageAr("""{"error":{"message_ar":"الطلب غير موجود"}}"""))
        // A body that is not JSON falls back to the generic error line instead of throwing.
        assertEquals("صار خلل عندنا، جاري إصلاحه — حاول بعد قليل", WorkJson.errorMessageAr("<html>502</html>"))
    }
}
