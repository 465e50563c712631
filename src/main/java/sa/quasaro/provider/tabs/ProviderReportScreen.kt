package sa.quasaro.provider.tabs

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import org.json.JSONArray
import org.json.JSONObject

import sa.quasaro.app.net.ApiClient
import sa.quasaro.app.net.ApiFailure
import sa.quasaro.design.Naseej
import sa.quasaro.design.component.SnCard
import sa.quasaro.design.component.SnSkeletonFullLine
import sa.quasaro.design.component.SnSkeletonLine
import sa.quasaro.design.component.SnText
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/**
 * A completed job's report ("فتح التقرير" on an earnings card), opened over the tabs as a
 * full-width [DialogPage] like [ProviderLegalScreen].
 *
 * GET /v1/provider/jobs/{id}/report. Shape:
 *
 *   {
 *     "job_id", "service_label_ar", "district_ar",
 *     "payout":     SarAmount,
 *     "variations": [ { reason_ar, amount: SarAmount, ... } ],
 *     "stars":      Int   (left out until the customer rates the job)
 *   }
 *
 * On failure the server's Arabic message is shown in place of the report, or a fixed one when the
 * body is not a report (malformed, or a field missing).
 */
@Composable
fun ProviderReportScreen(jobId: String, onBack: () -> Unit) {
    val cs = Naseej.colors
    // Null means the request has not finished yet (skeleton lines until then).
    val report = remember(jobId) { mutableStateOf<Report?>(null) }
    val errorAr = remember(jobId) { mutableStateOf<String?>(null) }
    LaunchedEffect(jobId) {
        ApiClient.get("/v1/provider/jobs/$jobId/report")
            .mapCatching(::readReport)
            .onSuccess { report.value = it }
            .onFailure { errorAr.value = if (it is ApiFailure) it.message else "تعذّر تحميل التقرير" }
    }
    DialogPage("تقرير الطلب", onBack) {
        val r = report.value
        val error = errorAr.value
        when {
            error != null -> SnCard { SnText(error, TypeScale.body, color = cs.stateDanger) }
            r == null -> SnCard {
                SnSkeletonLine(width = Space.s14 * 2)
                Spacer(Modifier.height(Space.s2))
                SnSkeletonFullLine()
            }
            else -> ReportContent(r)
        }
    }
}

@Composable
private fun ReportContent(r: Report) {
    val cs = Naseej.colors
    SnCard {
        SnText("رقم الطلب ${r.jobId}", TypeScale.caption, color = cs.contentMuted)
        SnText(r.serviceAr, TypeScale.h3)
        SnText(r.districtAr, TypeScale.body, color = cs.contentSecondary)
    }
    SnCard {
        SnText("صافي ربحك", TypeScale.caption, color = cs.contentSecondary)
        SnText(r.payoutAr, TypeScale.h2)
    }
    if (r.variations.isNotEmpty()) {
        SnCard {
            SnText("إضافات العمل", TypeScale.h3)
            for ((reason, amount) in r.variations) {
                Spacer(Modifier.height(Space.s2))
                SnText(reason, TypeScale.body)
                SnText(amount, TypeScale.caption, color = cs.contentSecondary)
            }
        }
    }
    SnCard {
        SnText("تقييم العميل", TypeScale.caption, color = cs.contentSecondary)
        SnText(
            if (r.stars != null) "${r.stars} من 5" else "لم يقيّم العميل هذا الطلب بعد",
            TypeScale.h3,
        )
    }
}

/** What the report shows, read in the effect, so that a body missing a field fails the load, not the drawing. */
private class Report(
    val jobId: String,
    val serviceAr: String,
    val districtAr: String,
    val payoutAr: String,
    val variations: List<Pair<String, String>>, // reason, amount
    val stars: Int?, // null until the customer has rated the job ("stars" left out)
)

private fun readReport(body: String): Report {
    val r = JSONObject(body)
    val variations = r.optJSONArray("variations") ?: JSONArray()
    return Report(
        r.getString("job_id"),
        r.getString("service_label_ar"),
        r.getString("district_ar"),
        r.getJSONObject("payout").getString("formatted_ar"),
        (0 until variations.length()).map { i ->
            val v = variations.getJSONObject(i)
            v.getString("reason_ar") to v.getJSONObject("amount").getString("formatted_ar")
        },
        if (r.has("stars")) r.getInt("stars") else null,
    )
}
