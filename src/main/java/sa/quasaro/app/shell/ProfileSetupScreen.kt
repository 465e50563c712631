/*
 * Shows a vertically centered name prompt whose text field takes focus on first composition; the
 * typed text lives in local state, decides whether the button is enabled and is trimmed before it
 * is passed to the callback.
 */
package sa.quasaro.app.shell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextAlign
import sa.quasaro.design.Naseej
import sa.quasaro.design.component.SnButton
import sa.quasaro.design.component.SnTextField
import sa.quasaro.design.component.SnText
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/**
 * Asks for the user's name and hands the trimmed value to [onDone].
 * The button is enabled once the trimmed name has at least two characters.
 */
@Composable
fun ProfileSetupScreen(onDone: (name: String) -> Unit) {
    // Held with remember, so the typed text survives recomposition but not recreation of the
    // screen.
    var name by remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once, when the screen enters composition; by then the
    // field below has attached this requester.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // imePadding shrinks the column by the on-screen keyboard's height, so the centered block
    // stays above the keyboard.
    Column(
        Modifier
            .fillMaxSize()
            .imePadding()
            .padding(horizontal = Space.s5),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // This spacer and the last one split the free height equally, which centers the block
        // vertically despite Arrangement.Top.
        Spacer(Modifier.weight(1f))
        SnText("حيّاك الله", style = TypeScale.h1, textAlign = TextAlign.Center)
        Spacer(Modifier.height(Space.s2))
        SnText(
            "وش اسمك؟ يظهر للفني عند وصوله",
            style = TypeScale.body,
            color = Naseej.colors.contentSecondary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(Space.s6))
        SnTextField(
            value = name,
            onValueChange = { name = it },
            label = "الاسم",
            placeholder = "مثال: سارة الغامدي",
            modifier = Modifier.focusRequester(focusRequester),
        )
        Spacer(Modifier.height(Space.s4))
        // Recomputed on every keystroke: "  a " trims to "a", length 1, so the button stays
        // disabled.
        val nameOk = name.trim().length >= 2
        // The remembered click lambda reads the name state when clicked, so it sends the latest
        // text even though it is rebuilt only when onDone changes.
        SnButton(
            text = "يلّا نبدأ",
            onClick = remember(onDone) { { onDone(name.trim()) } },
            enabled = nameOk,
        )
        Spacer(Modifier.weight(1f))
    }
}
