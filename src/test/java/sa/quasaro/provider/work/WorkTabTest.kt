/*
 * Runs the work tab inside ProviderTabs against the server for one job, from offer to completion.
 * The UI is checked after each tap, and the server's job state is polled through /_control/state
 * until it follows. Offers are served only while the provider is dispatchable, and the test
 * toggles that to show an offer arriving by polling alone.
 */
package sa.quasaro.provider.work

import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.quasaro.app.shell.ThemeMode
import sa.quasaro.design.NaseejTheme
import sa.quasaro.provider.control
import sa.quasaro.provider.net.RealWorkTransport
import sa.quasaro.provider.net.WorkCoordinator
import sa.quasaro.provider.tabs.ProviderTabs
import sa.quasaro.provider.waitFor
import sa.quasaro.provider.waitForText

/** Job 4: the work tab's job loop, WorkCoordinator + RealWorkTransport in ProviderTabs, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WorkTabTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun offerToDoneAgainstTheServer() {
        // Reset restores the seeded offers; turning availability off makes the offers list come
        // back empty, which gives the empty-state text.
        control("POST", "/_control/reset")
        control("POST", "/v1/provider/jobs/availability", """{"dispatchable":false}""")
        rule.setContent {
            NaseejTheme {
                val scope = rememberCoroutineScope()
                // remember keeps one coordinator across recompositions, and it runs on the
                // composition's coroutine scope.
                val work = remember { WorkCoordinator(scope, RealWorkTransport()) }
                ProviderTabs(work, ThemeMode.LIGHT, onThemeChange = {}, onLogout = {})
            }
        }
        rule.onNodeWithText("لا توجد طلبات قريبة الآن — نراقب لك").assertExists()
        // Offers show up on the next poll by themselves.
        control("POST", "/v1/provider/jobs/availability", """{"dispatchable":true}""")
        rule.waitForText("حي الياسمين")
        rule.onNodeWithText("117.57 ر.س").assertExists()

        rule.onAllNodesWithText("اقبل الطلب")[0].performClick()
        rule.waitFor { state().contains("\"state\":\"ACCEPTED\"") }
        rule.onNodeWithText("مسند إليك").assertExists()
        rule.onNodeWithText("انطلقت للعميل").performClick()
        // The status label changes on tap, before the server confirms the step.
        rule.onNodeWithText("في الطريق").assertExists()
        rule.waitFor { state().contains("\"state\":\"EN_ROUTE\"") }
        rule.onNodeWithText("وصلت").performClick()
        rule.onNodeWithText("اطلب رمز البدء من العميل").assertExists()
        rule.waitFor { state().contains("\"state\":\"ARRIVED\"") }

        // A wrong code gets the server's 422 message, and the rejection clears the field, so the
        // next input starts empty.
        rule.onNode(hasSetTextAction()).performTextInput("1111")
        rule.waitForText("رمز البدء غير صحيح، اطلبه من العميل مرة ثانية")
        rule.onNode(hasSetTextAction()).performTextInput("4271")
        rule.waitForText("العمل جارٍ")

        rule.onNodeWithText("أحتاج إضافة عمل").performClick()
        // A three-character reason is too short, so the submit below leaves the sheet open.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("abc")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("150")
        rule.onNodeWithText("أرسل للعميل").performClick()
        rule.onNodeWithText("أرسل للعميل").assertExists()
        // Closing (scrim tap) hides the sheet; reopening shows the draft.
        rule.onNode(isDialog()).performTouchInput { click(Offset(centerX, 10f)) }
        rule.onNodeWithText("أرسل للعميل").assertDoesNotExist()
        rule.onNodeWithText("أحتاج إضافة عمل").performClick()
        rule.onNodeWithText("abc").assertExists()
        // The kept amount of 150 goes out as 15000 halalas, which the state poll below looks for.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("تغيير محبس تالف")
        rule.onNodeWithText("أرسل للعميل").performClick()
        rule.onNodeWithText("أرسل للعميل").assertDoesNotExist()
        rule.waitFor { state().contains("\"unit_price_halalas\":15000") }

        rule.onNodeWithText("أنهيت العمل").performClick()
        // Finishing shows the done screen with the job's payout.
        rule.onNodeWithText("أرباحك من الطلب SA-7K2M41").assertExists()
        rule.onNodeWithText("117.57 ر.س").assertExists()
        rule.waitFor { state().contains("\"state\":\"COMPLETED\"") }
    }

    /**
     * The server's full state as JSON, matched by substring.
     */
    private fun state() = control("GET", "/_control/state")
}
