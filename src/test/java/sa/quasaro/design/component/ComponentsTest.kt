/*
 * Compose tests for the design components under Robolectric and NaseejTheme. Most find semantics
 * nodes by text, content description or click action. The stepper test reads the composition's
 * slot table instead, to get the Animatable fill colours directly.
 */
package sa.quasaro.design.component

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.tooling.CompositionData
import androidx.compose.runtime.tooling.CompositionGroup
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.quasaro.design.NaseejTheme
import sa.quasaro.design.tokens.lightColors

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun jobCardShowsItsPartsAndClicks() {
        var clicked = false
        rule.setContent {
            NaseejTheme(darkTheme = false) {
                Column {
                    // Only this card has an onClick; the second card is built without one.
                    SnJobCard("تنظيف مكيف", "في الطريق", SnBadgeTone.Info, "117.57 ر.س", providerName = "أحمد",
                        etaLabel = "١٠ دقائق", inProgress = true, onClick = { clicked = true })
                    SnJobCard("سباكة", "مكتمل", SnBadgeTone.Positive, "80.00 ر.س")
                    SnSkeletonBox(Modifier.size(40.dp)); SnSkeletonLine(120.dp); SnSkeletonFullLine()
                }
            }
        }
        listOf("في الطريق", "أحمد", "١٠ دقائق", "117.57 ر.س", "مكتمل").forEach { rule.onNodeWithText(it).assertExists() }
        // Across both cards and the three skeleton pieces, exactly one node carries the loading
        // description.
        rule.onAllNodesWithContentDescription("جارٍ التحميل").assertCountEquals(1)
        // A card built without onClick exposes no click action.
        rule.onNodeWithText("مكتمل").assertHasNoClickAction()
        rule.onNodeWithText("تنظيف مكيف").performClick()
        assertTrue(clicked)
    }

    @Test
    fun ratingBarTapsOnlyWhenEditableAndStarsIgnoreTapsWhenDisabled() {
        var bar = 0
        var stars = 0
        rule.setContent {
            NaseejTheme {
                Column {
                    SnRatingBar(3)
                    SnRatingBar(2, onValueChange = { bar = it })
                    SnRatingStars(2, { stars = it })
                    SnRatingStars(2, { stars = -1 }, enabled = false)
                }
            }
        }
        // Fifteen clickable nodes fit five per row for the editable bar and both star rows. The
        // disabled row still counts, since hasClickAction matches disabled actions.
        rule.onAllNodes(hasClickAction()).assertCountEquals(15) // the read-only bar has none
        // Index 3 is the fourth star of the editable bar, the first clickable row, so bar becomes
        // 4.
        rule.onAllNodes(hasClickAction())[3].performClick()
        assertEquals(4, bar)
        // The first node described "5 من 5" belongs to the enabled stars, which is why clicking it
        // sets stars to 5.
        rule.onAllNodesWithContentDescription("5 من 5")[0].performClick()
        assertEquals(5, stars)
        // The second "1 من 5" node is in the disabled row. It must be disabled, and clicking it
        // leaves stars at 5 instead of -1.
        rule.onAllNodesWithContentDescription("1 من 5")[1].assertIsNotEnabled().performClick()
        assertEquals(5, stars)
    }

    @Test
    fun stepperFillsTheFirstCurrentStepSegments() {
        lateinit var data: CompositionData
        rule.setContent {
            NaseejTheme(darkTheme = false) {
                data = currentComposer.compositionData
                SnStepper(totalSteps = 5, currentStep = 3)
            }
        }
        // Collects a group's slot values and those of all its descendant groups, in composition
        // order.
        fun slots(g: CompositionGroup): List<Any?> = g.data.toList() + g.compositionGroups.flatMap(::slots)
        // distinct drops repeats of the same Animatable, which appears in more than one slot. The
        // remaining values follow segment order.
        val fills = data.compositionGroups.flatMap(::slots).filterIsInstance<Animatable<*, *>>().distinct().map { it.value }
        // currentStep 3 of 5: the first three segments use accentBrand and the last two
        // borderSubtle.
        assertEquals(List(3) { lightColors.accentBrand } + List(2) { lightColors.borderSubtle }, fills)
    }

    /**
     * A step beyond totalSteps must throw IllegalArgumentException out of setContent.
     */
    @Test(expected = IllegalArgumentException::class)
    fun stepperRefusesAnOutOfRangeStep() {
        rule.setContent { NaseejTheme { SnStepper(totalSteps = 3, currentStep = 4) } }
    }
}
