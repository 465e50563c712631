/*
 * Drives MainActivity under Robolectric on a fixed 411×891 dp screen against the local backend,
 * which each test resets through its control path. The tests cover three things: a saved session
 * opening straight past sign-in, the phone and code screens validating, resending and storing the
 * phone, and log out clearing the session. Network answers arrive on other threads, so steps wait
 * with waitForText instead of relying on the clock alone. restart recreates the activity so it
 * reads SessionStore and the theme again.
 */
package sa.quasaro.provider

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.quasaro.app.auth.Session
import sa.quasaro.app.auth.SessionStore
import sa.quasaro.app.shell.ProfilePref
import sa.quasaro.app.shell.ThemeMode
import sa.quasaro.app.shell.ThemePref
import sa.quasaro.design.tokens.darkColors

/** Jobs 1 and 2 (start, sign-in) and log out, through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SignInJobsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun savedSessionAndThemeOpenSignedIn() {
        control("POST", "/_control/reset")
        // Both are saved before restart, so the recreated activity picks them up when it starts.
        SessionStore.save(Session("saved_at", "saved_rt", 3600))
        ThemePref.save(rule.activity, ThemeMode.DARK)
        restart()
        rule.waitForText("سجّل كفني في نسيج") // onboarding, not the phone screen
        rule.onNodeWithText("أرسل رمز التحقق").assertDoesNotExist()
        // Dark mode is proven by the onboarding heading's text colour equalling the dark palette's
        // primary content colour.
        assertEquals(darkColors.contentPrimary, textColor("سجّل كفني في نسيج"))
    }

    @Test
    fun signIn() {
        control("POST", "/_control/reset")
        // Moves past the splash, as in MainActivityTest.
        rule.mainClock.advanceTimeBy(4000)
        val field = rule.onNode(hasSetTextAction())
        // Only the nine digits after +966 are typed. A number beginning with 4 is refused on the
        // device, while the one beginning with 5 below is accepted.
        field.performTextInput("412345678")
        rule.onNodeWithText("أرسل رمز التحقق").performClick()
        rule.onNodeWithText("الرقم غير صحيح", substring = true).assertExists()
        rule.onNodeWithText("أرسل رمز التحقق").assertExists() // not "لحظات…": nothing sent

        field.performTextReplacement("512345678")
        rule.onNodeWithText("أرسل رمز التحقق").performClick()
        rule.waitForText("أدخل رمز التحقق")
        rule.onNodeWithText("أرسلنا رسالة نصية إلى +966512345678").assertExists()
        rule.onNodeWithText("أعد الإرسال بعد", substring = true).assertExists()
        assertEquals("+966512345678", ProfilePref.phone(rule.activity))

        field.performTextInput("111111") // six digits submit by themselves
        rule.waitForText("رمز التحقق غير صحيح")
        // A wrong code empties the field, so the next attempt starts blank.
        assertEquals("", fieldText())

        rule.onNodeWithText("تغيير الرقم").performClick()
        rule.onNodeWithText("أهلًا بك في نسيج").assertExists()
        // Changing the number also empties the field.
        assertEquals("", fieldText())
        field.performTextInput("٥٩٨٧٦٥٤٣٢") // an Arabic keyboard's digits count as 598765432
        rule.onNodeWithText("أرسل رمز التحقق").performClick()
        rule.waitForText("أدخل رمز التحقق")
        // 31 seconds takes the clock past the 30-second resend countdown.
        rule.mainClock.advanceTimeBy(31_000)
        rule.onNodeWithText("أعد الإرسال").performClick() // enabled once the countdown is over
        // Right after the tap the countdown is back at 30 s. Waiting for 29 s below shows that it
        // is running again.
        rule.onNodeWithText("أعد الإرسال بعد 30 ث").assertExists()
        rule.waitForText("أعد الإرسال بعد 29 ث") // the new code was sent: the countdown runs again
        // 123456 is the code the backend accepts, the same one the onboarding tests sign in with.
        field.performTextInput("123456")
        rule.waitForText("سجّل كفني في نسيج") // signed in, onboarding follows
        assertTrue(SessionStore.current!!.accessToken.startsWith("at_")) // the stand-in's token: what ApiClient and the transports send as Bearer token
        // The stored phone follows the last number sent, with its Arabic-Indic digits turned into
        // ASCII.
        assertEquals("+966598765432", ProfilePref.phone(rule.activity))
    }

    @Test
    fun logOutFromSettings() {
        // The provider must be approved so that a saved session opens on the job tabs and not on
        // onboarding.
        approvedProvider()
        SessionStore.save(Session("saved_at", "saved_rt", 3600))
        restart()
        rule.waitForText("الطلبات المتاحة")
        rule.onNodeWithText("الإعدادات").performClick()
        rule.onNodeWithText("تسجيل الخروج").performClick()
        rule.waitForText("أرسل رمز التحقق") // the activity is recreated at sign-in
        assertNull(SessionStore.current)
        // Reading the store again from disk shows that log out also removed the persisted copy,
        // not only the in-memory session.
        SessionStore.init(rule.activity)
        assertFalse(SessionStore.hasPersistedSession)
    }

    /**
     * Recreates the activity on its main thread, so it starts again from what SessionStore and
     * ThemePref hold.
     */
    private fun restart() = rule.activityRule.scenario.onActivity { it.recreate() }

    /**
     * Reads the text of the single editable field from its semantics. If two editable fields
     * matched, fetchSemanticsNode would throw.
     */
    private fun fieldText() =
        rule.onNode(hasSetTextAction()).fetchSemanticsNode().config[SemanticsProperties.EditableText].text

    private fun textColor(text: String): Color {
        val layouts = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the node's laid-out text. The colour in its
        // style is the one the theme applied.
        rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        return layouts.first().layoutInput.style.color
    }
}
