/*
 * Walks the onboarding form through MainActivity against the local backend, which is reset before
 * each test. Signing in with the accepted code lands on the form when no application exists, or on
 * the review screen when one does. The backend's control paths file applications and set reviewer
 * decisions outside the app. The app picks these up through its own calls and polling, so steps
 * wait with waitForText.
 */
package sa.quasaro.provider.onboarding

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.quasaro.provider.MainActivity
import sa.quasaro.provider.control
import sa.quasaro.provider.waitForText

/** Onboarding (job 3) as Root joins it, against the backend stand-in (stubs/start.sh). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OnboardingJobsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val submit = "أرسل الطلب"
    /**
     * The three required document labels. The submit test checks that the server receives them as
     * three ids.
     */
    private val docs = listOf("الهوية الوطنية أو الإقامة", "إثبات المهنة", "صحيفة الحالة الجنائية")

    /**
     * then is the text that marks where sign-in lands, which depends on the application the
     * backend holds.
     */
    private fun signIn(then: String) {
        rule.mainClock.advanceTimeBy(4000)
        rule.onNode(hasSetTextAction()).performTextInput("512345678")
        rule.onNodeWithText("أرسل رمز التحقق").performClick()
        rule.waitForText("أدخل رمز التحقق")
        rule.onNode(hasSetTextAction()).performTextInput("123456")
        rule.waitForText(then)
    }

    private fun fillAndSubmit(trade: String) {
        rule.onNode(hasSetTextAction()).performTextInput("محمد العتيبي")
        rule.onNodeWithText(trade).performClick()
        // Each tap toggles a document, so a label tapped twice would be unticked again.
        docs.forEach { rule.onNodeWithText(it).performClick() }
        // The submit button can sit below the visible area at this screen size, hence the scroll.
        rule.onNodeWithText(submit).performScrollTo().performClick()
    }

    @Before
    fun reset() {
        control("POST", "/_control/reset")
    }

    @Test
    fun noApplicationShowsTheFormThatWaitsForEveryRequiredField() {
        signIn(submit)
        // The button stays disabled until name, trade and the last required document are all set.
        rule.onNodeWithText(submit).assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("محمد العتيبي")
        rule.onNodeWithText("سباك").performClick()
        docs.dropLast(1).forEach { rule.onNodeWithText(it).performClick() }
        rule.onNodeWithText(submit).assertIsNotEnabled()
        rule.onNodeWithText(docs.last()).performClick()
        rule.onNodeWithText(submit).assertIsEnabled() // optional documents left unticked
    }

    @Test
    fun submitShowsTheReviewAndAServerErrorKeepsTheForm() {
        signIn(submit)
        // Filed meanwhile from elsewhere: the server refuses the form's submit.
        control("POST", "/v1/provider/application", """{"name_ar":"آخر","trade":"سباك","documents":[]}""")
        fillAndSubmit("سباك")
        // The refusal shows the server's message, and the form stays with the name still filled
        // in.
        rule.waitForText("لا يمكن إرساله مرة ثانية الآن")
        rule.onNodeWithText("محمد العتيبي").assertExists()
        // After a reset the same form submits successfully and the review screen follows.
        control("POST", "/_control/reset")
        rule.onNodeWithText(submit).performClick()
        rule.waitForText("نراجع الطلبات بترتيب وصولها")
        rule.onNodeWithText("طلبك قيد المراجعة").assertExists()
        // The backend's state holds what the form sent: the name, the trade and the three required
        // document ids.
        val sent = JSONObject(control("GET", "/_control/state")).getJSONObject("application")
        assertEquals("محمد العتيبي|سباك|[\"NATIONAL_ID_OR_IQAMA\",\"PROFESSION_PROOF\",\"CRIMINAL_RECORD\"]",
            "${sent["name_ar"]}|${sent["trade"]}|${sent["documents"]}")
        // A rejection set on the backend reaches the screen through the app's polling.
        control("POST", "/_control/application", """{"status":"REJECTED"}""")
        rule.waitForText("نعتذر — لم يُقبل الطلب")
    }

    @Test
    fun reviewerDecisionsArriveByPolling() {
        // The application is filed before sign-in, so sign-in lands on the review screen.
        control("POST", "/v1/provider/application", """{"name_ar":"محمد","trade":"سباك","documents":[]}""")
        signIn("طلبك قيد المراجعة")
        control("POST", "/_control/application", """{"status":"NEEDS_MORE_INFO","note":"صورة الهوية غير واضحة"}""")
        rule.waitForText("نحتاج معلومات إضافية")
        rule.onNodeWithText("صورة الهوية غير واضحة").assertExists()
        // The edit button reopens the form with the reviewer's note still shown.
        rule.onNodeWithText("عدّل الطلب وأعد الإرسال").performClick()
        rule.onNodeWithText("سجّل كفني في نسيج").assertExists()
        rule.onNodeWithText("صورة الهوية غير واضحة").assertExists()
        fillAndSubmit("كهربائي")
        rule.waitForText("طلبك قيد المراجعة")
        control("POST", "/_control/application", """{"status":"APPROVED"}""")
        // Approval arrives by polling and replaces onboarding with the provider's tabs.
        rule.waitForText("حسابي")
        rule.onNodeWithText("الأرباح").assertExists()
    }
}
