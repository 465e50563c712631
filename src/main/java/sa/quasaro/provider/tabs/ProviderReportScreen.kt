package sa.quasaro.provider.tabs

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import org.json.JSONObject

import sa.quasaro.app.net.ApiClient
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
 * On failure the server's Arabic message is shown in place of the report.
 */
@Composable
fun ProviderReportScreen(jobId: String, onBack: () -> Unit) {
    val cs = Naseej.colors
    // Null means the request has not finished yet (skeleton lines until then).
    val report = remember(jobId) { mutableStateOf<JSONObject?>(null) }
    val errorAr = remember(jobId) { mutableStateOf<String?>(null) }
    LaunchedEffect(jobId) {
        ApiClient.get("/v1/provider/jobs/$jobId/report")
            .onSuccess { report.value = JSONObject(it) }
            .onFailure { errorAr.value = it.message ?: ApiClient.OFFLINE_AR }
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
private fun ReportContent(r: JSONObject) {
    val cs = Naseej.colors
    SnCard {
        SnText("رقم الطلب ${r.getString("job_id")}", TypeScale.caption, color = cs.contentMuted)
        SnText(r.getString("service_label_ar"), TypeScale.h3)
        SnText(r.getString("district_ar"), TypeScale.body, color = cs.contentSecondary)
    }
    SnCard {
        SnText("صافي ربحك", TypeScale.caption, color = cs.contentSecondary)
        SnText(r.getJSONObject("payout").getString("formatted_ar"), TypeScale.h2)
    }
    val variations = r.optJSONArray("variations")
    if (variations != null && variations.length() > 0) {
        SnCard {
            SnText("إضافات العمل", TypeScale.h3)
            for (i in 0 until variations.length()) {
                val v = variations.getJSONObject(i)
                Spacer(Modifier.height(Space.s2))
                SnText(v.getString("reason_ar"), TypeScale.body)
                SnText(v.getJSONObject("amount").getString("formatted_ar"), TypeScale.caption, color = cs.contentSecondary)
            }
        }
    }
    SnCard {
        SnText("تقييم العميل", TypeScale.caption, color = cs.contentSecondary)
        // "stars" is left out until the customer has rated the job.
        SnText(
            if (r.has("stars")) "${r.getInt("stars")} من 5" else "لم يقيّم العميل هذا الطلب بعد",
            TypeScale.h3,
        )
    }
}
