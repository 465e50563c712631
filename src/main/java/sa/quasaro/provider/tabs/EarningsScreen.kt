/*
 * Loads the provider's completed-jobs ledger once, turns it into EarningsData, and renders it as a
 * scrolling list: a header, placeholder cards while loading, then the summary, a payout-request
 * button, an optional error card, an empty state and one card per job. All state lives in
 * remembered MutableStates that the effect and the click handlers write and the list reads on
 * recomposition. A null data value means the fetch has not finished; a failure still fills data so
 * the list leaves its loading state. The payout button hands notice and requesting to
 * requestPayout, and SnNotice shows and clears that notice.
 */
package sa.quasaro.provider.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch

import org.json.JSONObject

import sa.quasaro.app.net.ApiClient
import sa.quasaro.app.net.ApiFailure
import sa.quasaro.design.Naseej
import sa.quasaro.design.component.NoticeData
import sa.quasaro.design.component.SnButton
import sa.quasaro.design.component.SnButtonVariant
import sa.quasaro.design.component.SnCard
import sa.quasaro.design.component.SnNotice
import sa.quasaro.design.component.SnSkeletonFullLine
import sa.quasaro.design.component.SnSkeletonLine
import sa.quasaro.design.component.SnText
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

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
 * On failure (a failed call or an unreadable ledger) the error message is kept and an empty
 * zero-total summary is shown.
 */
@Composable
fun EarningsScreen() {
    val cs = Naseej.colors

    // Stays null until the effect ends on either path; the list treats null as "still loading" and
    // shows skeletons instead of content.
    val data = remember { mutableStateOf<EarningsData?>(null) }
    val errorAr = remember { mutableStateOf<String?>(null) }
    val notice = remember { mutableStateOf<NoticeData?>(null) }
    // Set to true on tap and passed with notice to requestPayout; while true the button shows its
    // loading state and is disabled.
    val requesting = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so recomposition never refetches; the request runs again only when the screen
    // re-enters composition.
    LaunchedEffect(Unit) {
        ApiClient.get("/v1/provider/jobs/earnings")
            // A body that is not the ledger (malformed, or a field missing) fails here too and takes
            // the error path below instead of throwing out of the effect.
            .mapCatching { body ->
                val obj = JSONObject(body)
                // The getJSONArray, getJSONObject, getString, getInt, getDouble and getLong calls
                // throw when a key is missing or has the wrong type, which mapCatching turns into
                // a failure.
                val rowsArr = obj.getJSONArray("rows")
                val rows = (0 until rowsArr.length()).map { i ->
                    val r = rowsArr.getJSONObject(i)
                    // A row keeps only the preformatted Arabic payout string, so no amount is
                    // parsed or summed here.
                    EarningsData.Row(
                        jobId = r.getString("job_id"),
                        serviceAr = r.getString("service_label_ar"),
                        payoutAr = r.getJSONObject("payout").getString("formatted_ar"),
                    )
                }
                data.value = EarningsData(
                    totalFormattedAr = obj.getJSONObject("total_payout")
                        .getString("formatted_ar"),
                    completedCount = obj.getInt("completed_count"),
                    ratingAverage = obj.getDouble("rating_average"),
                    ratingCount = obj.getLong("rating_count"),
                    rows = rows,
                )
            }
            .onFailure {
                // ApiClient's failures carry an Arabic message; an unreadable ledger has none to show.
                errorAr.value = if (it is ApiFailure) it.message else "تعذّر تحميل الأرباح"
                // The non-null zero summary ends the skeleton state. Because errorAr is also set,
                // the error card is shown and the empty-state text is suppressed.
                data.value = EarningsData("0.00 ر.س", 0, 0.0, 0L, emptyList())
            }
    }
    val loaded = data.value
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(Space.s5),
        verticalArrangement = Arrangement.spacedBy(Space.s3),
    ) {
        item {
            SnText("ملخّصك المالّي", TypeScale.overline, color = cs.contentSecondary)
            SnText("الأرباح", TypeScale.h2)
        }
        // Three fixed placeholder cards. The early return skips the summary, button and rows until
        // data is set.
        if (loaded == null) {
            items(3) {
                SnCard {
                    SnSkeletonLine(width = Space.s14 * 2)
                    Spacer(Modifier.height(Space.s2))
                    SnSkeletonFullLine()
                }
            }
            return@LazyColumn
        }
        item { EarningsSummaryItem(loaded) }
        item {
            SnButton(
                text = "اطلب تحويل الأرباح",
                onClick = {
                    requesting.value = true
                    scope.launch { requestPayout(notice, requesting) }
                },
                loading = requesting.value,
                enabled = !requesting.value,
            )
        }
        if (errorAr.value != null) {
            item {
                SnCard {
                    SnText(errorAr.value ?: "تعذّر تحميل الأرباح", TypeScale.body, color = cs.stateDanger)
                }
            }
        }
        // Shown only for a successful but empty ledger. After a failure rows is also empty, but
        // the error card appears instead of this text.
        if (loaded.rows.isEmpty() && errorAr.value == null) {
            item {
                SnText("لا توجد أرباح بعد", TypeScale.h3)
                SnText(
                    "ستظهر أرباحك هنا بعد إتمام أوّل وظيفة وتسليم التقرير.",
                    TypeScale.body,
                    color = cs.contentSecondary,
                )
            }
        }
        // Rows are read by index from the immutable snapshot taken in loaded. After a failure the
        // list is empty, so no row cards are drawn.
        items(loaded.rows.size) { idx ->
            val r = loaded.rows[idx]
            SnCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    SnText(r.payoutAr, TypeScale.h3)
                    Spacer(Modifier.width(Space.s2))
                    SnText(r.serviceAr, TypeScale.caption, color = cs.contentMuted)
                }
                Spacer(Modifier.height(Space.s2))
                SnButton(
                    text = "فتح التقرير",
                    onClick = {
                        Nav.navigate.invoke("report_viewer?job_id=${r.jobId}")
                    },
                    variant = SnButtonVariant.Secondary,
                )
            }
        }
    }
    // Placed after the LazyColumn so it composes regardless of the loading state. Dismissing it
    // resets notice to null, which hides it.
    SnNotice(notice.value, onDismiss = { notice.value = null })
}
