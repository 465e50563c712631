package sa.quasaro.provider.net

import org.json.JSONArray
import org.json.JSONObject
import sa.quasaro.provider.work.JobOffer

object WorkJson {
    private const val GENERIC_AR = "صار خلل عندنا، جاري إصلاحه — حاول بعد قليل"
    const val OFFLINE_AR = "تعذر الاتصال — تأكد من الإنترنت وحاول مرة ثانية"

    /**
     * Expects a top-level JSON array. A missing job_id, service_label_ar or payout.formatted_ar
     * throws, while a missing or empty district_ar becomes "—".
     */
    fun offers(body: String): List<JobOffer> {
        val arr = JSONArray(body)
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            JobOffer(
                jobId = o.getString("job_id"),
                serviceLabelAr = o.getString("service_label_ar"),
                district = o.optString("district_ar").ifEmpty { "—" },
                distanceKm = 0.0,
                payoutFormattedAr = o.getJSONObject("payout").getString("formatted_ar"),
            )
        }
    }

    /** Reads error.message_ar from the body; anything unreadable falls back to the generic Arabic line. */
    fun errorMessageAr(body: String): String =
        runCatching { JSONObject(body).getJSONObject("error").getString("message_ar") }
            .getOrDefault(GENERIC_AR)
}
