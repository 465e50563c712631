/*
 * Checks under Robolectric that MainActivity first shows a splash, and that once the Compose test
 * clock has moved four seconds it shows the phone sign-in screen with its send-code button.
 */
package sa.quasaro.provider

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashGivesWayToPhoneSignIn() {
        rule.onNodeWithText("أهلًا بك في نسيج").assertDoesNotExist()
        rule.mainClock.advanceTimeBy(4000)
        rule.onNodeWithText("أهلًا بك في نسيج").assertExists()
        rule.onNodeWithText("أرسل رمز التحقق").assertExists()
    }
}
