/*
 * Renders EarningsScreen alone inside NaseejTheme and prepares the server through the shared
 * provider test helpers. It then checks the summary, the per-job cards and the payout request for
 * a filled ledger, an empty one, a failed load and an answer of the wrong shape.
 */
package sa.quasaro.provider.tabs

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.quasaro.app.net.ApiClient
import sa.quasaro.design.NaseejTheme
import sa.quasaro.provider.answering
import sa.quasaro.provider.approvedProvider
import sa.quasaro.provider.completeJob
import sa.quasaro.provider.control
import sa.quasaro.provider.offline
import sa.quasaro.provider.shows
import sa.quasaro.provider.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class EarningsScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun ledgerLoadsOneCardPerJobAndPayoutIsRequested() {
        approvedProvider()
        completeJob("SA-7K2M41", "4271")
        completeJob("SA-3P9Q58", "8306")
        // With one 4-star rating the server's average is round(4×100/1)/100 = 4.0 and its count is
        // 1, which gives the "4.0 (1 تقييم)" checked below.
        control("POST", "/_control/jobs/SA-7K2M41/rating", """{"stars":4}""")
        rule.setContent { NaseejTheme { EarningsScreen() } }
        rule.waitForText("صافي أرباحك")
        rule.onNodeWithText("212.57 ر.س").assertExists()
        rule.onNodeWithText("2 طلب مكتمل").assertExists()
        rule.onNodeWithText("4.0 (1 تقييم)").assertExists()
        rule.onNodeWithText("لا توجد أرباح بعد").assertDoesNotExist()
        // One report link per completed job, two here.
        rule.onAllNodesWithText("فتح التقرير").assertCountEquals(2)

        rule.onNodeWithText("اطلب تحويل الأرباح").performClick()
        rule.waitForText("استلمنا طلب التحويل")
        rule.onNodeWithText("اطلب تحويل الأرباح").assertExists()
        // The payout takes every unpaid completed job, listed newest first, so the job completed
        // second comes before the one completed first.
        assertTrue(control("GET", "/_control/state").contains("\"job_ids\":[\"SA-3P9Q58\",\"SA-7K2M41\"]"))
    }

    @Test
    fun emptyLedgerShowsTheEmptyStateAndPayoutIsRefused() {
        approvedProvider()
        rule.setContent { NaseejTheme { EarningsScreen() } }
        rule.waitForText("لا توجد أرباح بعد")
        rule.onNodeWithText("0.00 ر.س").assertExists()
        rule.onNodeWithText("0 طلب مكتمل").assertExists()
        // With no rating the test expects a bare dash rather than a rating figure.
        rule.onNodeWithText("—").assertExists()

        rule.onNodeWithText("اطلب تحويل الأرباح").performClick()
        // The server refuses the payout with 409 when no completed job is unpaid; the test expects
        // that message under a failure heading, with the button still in place.
        rule.waitForText("لا أرباح جديدة للتحويل")
        rule.onNodeWithText("تعذّر الطلب").assertExists()
        rule.onNodeWithText("اطلب تحويل الأرباح").assertExists()
    }

    @Test
    fun failedLoadShowsTheErrorAndAZeroSummaryNotTheEmptyState() = offline { release ->
        rule.setContent { NaseejTheme { EarningsScreen() } }
        // Loading: the heading over skeleton cards, no summary yet.
        rule.onNodeWithText("ملخّصك المالّي").assertExists()
        assertFalse(rule.shows("صافي أرباحك"))
        release()
        // After release the load fails with the offline text; the summary shows zero while the
        // empty-ledger text stays hidden, so a failure is not shown as having no earnings.
        rule.waitForText(ApiClient.OFFLINE_AR)
        rule.onNodeWithText("0.00 ر.س").assertExists()
        rule.onNodeWithText("0 طلب مكتمل").assertExists()
        rule.onNodeWithText("لا توجد أرباح بعد").assertDoesNotExist()
    }

    @Test
    fun unreadableLedgerAndReportShowAnErrorNotACrash() = answering("""{"rows":[]}""") {
        var jobId by mutableStateOf<String?>(null)
        // The canned body has rows but none of the summary fields. Setting jobId recomposes from
        // the earnings screen into the report screen, so that one answer drives both loads, and
        // each must show its error text rather than crash.
        rule.setContent { NaseejTheme { jobId?.let { ProviderReportScreen(it) {} } ?: EarningsScreen() } }
        rule.waitForText("تعذّر تحميل الأرباح")
        rule.onNodeWithText("0.00 ر.س").assertExists()
        jobId = "SA-7K2M41"
        rule.waitForText("تعذّر تحميل التقرير")
        rule.onNodeWithText("رقم الطلب", substring = true).assertDoesNotExist()
    }
}
