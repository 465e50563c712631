package sa.quasaro.provider.start

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.quasaro.provider.MainActivity

/**
 * The start command's host part (run-app.sh): MainActivity under Robolectric, driven by a file of
 * user actions (-Dactions=FILE), one a line, printing the texts on screen after each:
 *   tap TEXT (scrolled to first) | type TEXT | type#N TEXT (N-th text field) | clear#N | wait TEXT | gone TEXT
 *   sleep MS (the app's clock) | back | restart | control METHOD PATH [JSON] | # comment
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        val file = File(System.getProperty("actions") ?: error("give -Dactions=FILE"))
        file.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            perform(line)
            println(screenTexts().joinToString(" | ", prefix = "  [", postfix = "]"))
        }
    }

    private fun perform(line: String) {
        val verb = line.substringBefore(' ')
        val arg = line.substringAfter(' ', "")
        when {
            verb == "tap" -> rule.onAllNodesWithText(arg, useUnmergedTree = true)[0]
                .also { runCatching { it.performScrollTo() } }.performClick()
            verb == "type" -> rule.onAllNodes(hasSetTextAction())[0].performTextInput(arg)
            verb.startsWith("type#") -> rule.onAllNodes(hasSetTextAction())[verb.substringAfter('#').toInt() - 1].performTextInput(arg)
            verb.startsWith("clear#") -> rule.onAllNodes(hasSetTextAction())[verb.substringAfter('#').toInt() - 1].performTextReplacement("")
            verb == "wait" -> waitFor { rule.onAllNodes(hasText(arg, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            verb == "gone" -> waitFor { rule.onAllNodes(hasText(arg, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
            verb == "sleep" -> rule.mainClock.advanceTimeBy(arg.toLong())
            verb == "back" -> rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            verb == "restart" -> rule.activityRule.scenario.onActivity { it.recreate() }
            verb == "control" -> println("  control: " + control(arg))
            else -> error("unknown action: $line")
        }
        rule.waitForIdle()
    }

    /** Real waiting: the network answers on its own threads while the app's clock moves on. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(50)
        }
    }

    private fun control(arg: String): String {
        val parts = arg.split(' ', limit = 3)
        val conn = URL("http://127.0.0.1:8089" + parts[1]).openConnection() as HttpURLConnection
        conn.requestMethod = parts[0]
        if (parts.size > 2) {
            conn.doOutput = true
            conn.outputStream.use { it.write(parts[2].toByteArray()) }
        }
        val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
        return "${conn.responseCode} " + (stream?.bufferedReader()?.readText() ?: "")
    }

    private fun screenTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += "<${it.text}>" }
            n.children.forEach(::walk)
        }
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(atLeastOneRootRequired = false).forEach(::walk)
        return out
    }
}
