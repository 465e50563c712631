/*
 * Replays a script of user actions against MainActivity under Robolectric on a 411×891 dp screen,
 * all as one test. run reads and filters the script, hands each line to perform, then prints what
 * screenTexts collects from every semantics root. perform ends with waitForIdle, so each printed
 * list is the screen that action left behind.
 */
package sa.quasaro.provider.start

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.quasaro.provider.MainActivity
import sa.quasaro.provider.control
import sa.quasaro.provider.shows
import sa.quasaro.provider.waitFor

/**
 * The start command's host part (run-app.sh): MainActivity under Robolectric, driven by a file of
 * user actions (-Dactions=FILE), one a line, printing the texts on screen after each:
 *   tap TEXT (scrolled to first) | tap#N TEXT (N-th node showing TEXT) | scroll TEXT | type TEXT | type#N TEXT (N-th text field) | clear#N
 *   toggle#N (N-th switch) | wait TEXT | gone TEXT
 *   sleep MS (the app's clock) | back | restart | control METHOD PATH [JSON] | until PATH TEXT | # comment
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        val file = File(System.getProperty("actions") ?: error("give -Dactions=FILE"))
        // Lines are trimmed first, so blank lines and lines whose first visible character is # are
        // dropped; a # later in a line stays part of the action.
        file.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            perform(line)
            println(screenTexts().joinToString(" | ", prefix = "  [", postfix = "]"))
        }
    }

    private fun perform(line: String) {
        // The verb is everything before the first space and the argument is the rest, or empty
        // when there is none: "tap#2 حفظ" gives verb tap#2 and argument حفظ, and "back" gives an
        // empty argument.
        val verb = line.substringBefore(' ')
        val arg = line.substringAfter(' ', "")
        when {
            // With no # the default "1" picks the first match, so "tap X" and "tap#1 X" do the
            // same; the scroll runs inside runCatching, so a node outside any scrollable container
            // is still clicked.
            verb == "tap" || verb.startsWith("tap#") -> rule.onAllNodesWithText(arg, useUnmergedTree = true)[verb.substringAfter('#', "1").toInt() - 1]
                .also { runCatching { it.performScrollTo() } }.performClick()
            verb == "scroll" -> rule.onAllNodesWithText(arg, useUnmergedTree = true)[0].performScrollTo()
            verb.startsWith("toggle#") -> rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch))[verb.substringAfter('#').toInt() - 1].performClick()
            verb == "type" -> rule.onAllNodes(hasSetTextAction())[0].performTextInput(arg)
            verb.startsWith("type#") -> rule.onAllNodes(hasSetTextAction())[verb.substringAfter('#').toInt() - 1].performTextInput(arg)
            verb.startsWith("clear#") -> rule.onAllNodes(hasSetTextAction())[verb.substringAfter('#').toInt() - 1].performTextReplacement("")
            verb == "wait" -> rule.waitFor { rule.shows(arg) }
            verb == "gone" -> rule.waitFor { !rule.shows(arg) }
            // Moves the test's main clock, not wall time; a non-numeric argument throws.
            verb == "sleep" -> rule.mainClock.advanceTimeBy(arg.toLong())
            verb == "back" -> rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            verb == "restart" -> rule.activityRule.scenario.onActivity { it.recreate() }
            // Split limit 3 keeps spaces inside the JSON body; without a body the third part is
            // null.
            verb == "control" -> arg.split(' ', limit = 3).let { println("  control: " + control(it[0], it[1], it.getOrNull(2))) }
            // Split limit 2 lets the expected text contain spaces, but a path with no text fails
            // the destructuring; GET PATH is polled until its answer contains the text.
            verb == "until" -> arg.split(' ', limit = 2).let { (path, text) -> rule.waitFor { control("GET", path).contains(text) } }
            else -> error("unknown action: $line")
        }
        rule.waitForIdle()
    }

    private fun screenTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            // Field contents are wrapped in angle brackets to tell typed text from labels, so an
            // empty field prints as <>.
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += "<${it.text}>" }
            n.children.forEach(::walk)
        }
        // The unmerged tree keeps each text on its own node, and atLeastOneRootRequired=false
        // gives an empty list instead of failing when no root is showing.
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(atLeastOneRootRequired = false).forEach(::walk)
        return out
    }
}
