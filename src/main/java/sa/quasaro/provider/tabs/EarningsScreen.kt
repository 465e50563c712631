package sa.quasaro.provider.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import org.json.JSONObject

import sa.quasaro.app.net.ApiClient
import sa.quasaro.design.Naseej
import sa.quasaro.design.tokens.Space

/**
 * "الأرباح" tab.
 *
 * GET /v1/provider/jobs/earnings returns the completed-jobs ledger. Shape:
 *
 *   {
 *     "rows":            [ { job_id, service_label_ar, payout: SarAmount } ],
 *     "total_payout":    SarAmount,
 *     "completed_count": Int,
 *     "rating_average":  Double,
 *     "rating_count":    Long
 *   }
 *
 * On failure the error message is kept and an empty zero-total summary is shown.
 */
@Composable
fun EarningsScreen() {
    val cs = Naseej.colors

    // Null means the request has not finished yet, and the list shows skeleton cards until then.
    val data = remember { mutableStateOf<EarningsData?>(null) }
    val errorAr = remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the ledger is fetched once each time the screen enters composition and is
    // never refetched while it stays.
    LaunchedEffect(Unit) {
        ApiClient.get("/v1/provider/jobs/earnings")
            .onSuccess { body ->
                val obj = JSONObject(body)
                val rowsArr = obj.getJSONArray("rows")
                val rows = (0 until rowsArr.length()).map { i ->
                    val r = rowsArr.getJSONObject(i)
                    EarningsData.Row(
                        jobId = r.getString("job_id"),
                        serviceLabelAr = r.getString("service_label_ar"),
                        payoutFormattedAr = r.getJSONObject("payout").getString("formatted_ar"),
                    )
                }
                data.value = EarningsData(
                    totalPayoutFormattedAr = obj.getJSONObject("total_payout")
                        .getString("formatted_ar"),
                    completedCount = obj.getInt("completed_count"),
                    ratingAverage = obj.getDouble("rating_average"),
                    ratingCount = obj.getLong("rating_count"),
                    rows = rows,
                )
            }
            .onFailure {
                errorAr.value = it.message
                // The zeroed summary lets the tiles render after a failure. Its empty row list
                // yields no job cards.
                data.value = EarningsData("0.00 ر.س", 0, 0.0, 0L, emptyList())
            }
    }
    val loaded = data.value
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(Space.s5),
        verticalArrangement = Arrangement.spacedBy(Space.s3),
    ) {
        item { EyebrowHeading("ملخّصك المالّي") { Text("الأرباح", style = Naseej.type.h2) } }
        if (loaded == null) {
            items(3) { SkeletonCard { SkeletonLine(withActionChip = false) } }
            // While loading, only the heading and three skeletons are emitted. The rest of the
            // list needs a non-null summary.
            return@LazyColumn
        }
        item {
            NsCard(
                variant = CardVariant.BannerShadow,
                header = { CardTitle("إجمالي الأرباح") },
            ) {
                Text(
                    text = loaded.totalPayoutFormattedAr,
                    style = Naseej.type.h2,
                    color = Naseej.colors.accent,
                )
            }
        }
        item {
            NsRow {
                // The three tiles share equal weight, so each takes a third of the row.
                Tile("الوظائف المكتملة", "${loaded.completedCount}", Modifier.weight(1f))
                Tile(
                    "متوسّط التقييم",
                    if (loaded.ratingCount == 0L) "—" else "%.1f".format(loaded.ratingAverage),
                    Modifier.weight(1f),
                )
                Tile("عدد التقييمات", "${loaded.ratingCount}", Modifier.weight(1f))
            }
        }
        if (errorAr.value != null) {
            item {
                NsCard(variant = CardVariant.Banner) {
                    Text(errorAr.value ?: "تعذّر تحميل الأرباح", style = Naseej.type.body, color = cs.danger)
                }
            }
        }
        // The empty state is skipped when an error is shown, so a failed load does not claim the
        // provider has no earnings.
        if (loaded.rows.isEmpty() && errorAr.value == null) {
            item {
                EmptyState(
                    title = "لا توجد أرباح بعد",
                    description = "ستظهر أرباحك هنا بعد إتمام أوّل وظيفة وتسليم التقرير.",
                )
            }
        }
        // There is one card per ledger row, in the order the server returned them.
        items(loaded.rows.size) { idx ->
            val r = loaded.rows[idx]
            NsCard(
                header = {
                    CardTitle(r.payoutFormattedAr)
                    Spacer(Modifier.width(Space.s2))
                    Text(r.serviceLabelAr, style = Naseej.type.caption, color = cs.mutedText)
                },
                footer = {
                    NsButton(
                        label = "فتح التقرير",
                        onClick = {
                            Nav.navigate.invoke("report_viewer?job_id=${r.jobId}")
                        },
                        style = ButtonStyle.Outline,
                    )
                },
            ) {}
        }
    }
}
