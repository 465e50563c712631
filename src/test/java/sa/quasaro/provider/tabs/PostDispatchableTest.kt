/*
 * Checks that the account tab's availability switch flips at once when tapped, and flips back with
 * a notice when saving it fails with the offline error.
 */
package sa.quasaro.provider.tabs

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.quasaro.app.net.ApiClient
import sa.quasaro.app.shell.ThemeMode
import sa.quasaro.design.NaseejTheme
import sa.quasaro.provider.offline
import sa.quasaro.provider.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PostDispatchableTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun failedSaveFlipsTheSwitchBackWithANotice() = offline { release ->
        rule.setContent { NaseejTheme { ProviderAccountTab(ThemeMode.LIGHT, {}, {}, {}) } }
        // The first switch on the tab is availability; its label changes before release() lets the
        // save fail.
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch))[0].performClick()
        rule.onNodeWithText("غير متاح").assertExists()
        release()
        rule.waitForText("تعذّر التغيير")
        rule.onNodeWithText(ApiClient.OFFLINE_AR).assertExists()
        // The failed save restores the earlier label, and the notice carries both a heading and
        // the offline text.
        rule.onNodeWithText("متاح للطلبات").assertExists()
    }
}
