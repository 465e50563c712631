/*
 * Compose UI tests under Robolectric for the profile setup and splash screens. They find nodes by
 * text, content description and set-text action, and check layout modifiers through the semantics
 * node's layoutInfo.
 */
package sa.quasaro.app.shell

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.quasaro.design.Brand
import sa.quasaro.design.NaseejTheme

@RunWith(RobolectricTestRunner::class)
class ShellScreensTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun profileSetupNeedsTwoTrimmedCharactersAndHandsOnTheTrimmedName() {
        var name: String? = null
        rule.setContent { NaseejTheme { ProfileSetupScreen { name = it } } }
        // With the field still empty, the start button is disabled.
        rule.onNodeWithText("يلّا نبدأ").assertIsNotEnabled()
        // "  س " trims to a single character, which is still too short.
        rule.onNode(hasSetTextAction()).performTextReplacement("  س ")
        rule.onNodeWithText("يلّا نبدأ").assertIsNotEnabled()
        // " سارة  " trims to four characters, which is enough, so the button enables.
        rule.onNode(hasSetTextAction()).performTextReplacement(" سارة  ")
        rule.onNodeWithText("يلّا نبدأ").assertIsEnabled().performClick()
        // The callback gets the trimmed name, not the raw field text.
        assertEquals("سارة", name)
    }

    @Test
    fun splashShowsMarkNameAndRingOnBrandBlue() {
        rule.setContent { SplashScreen("نسيج") } // painterResource(naseej_mark_on_brand) throws if the mark can't load
        // The loading ring is found by its content description.
        rule.onNodeWithContentDescription("جارٍ التحميل").assertExists()
        // The parent layout of the name text is the column. The check depends on two background
        // modifiers with the same colour comparing equal.
        val column = rule.onNodeWithText("نسيج").fetchSemanticsNode().layoutInfo.parentInfo!!
        assertTrue(column.getModifierInfo().any { it.modifier == Modifier.background(Brand.logoBlue) })
    }
}
