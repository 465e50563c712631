package sa.quasaro.design.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import sa.quasaro.design.Naseej
import sa.quasaro.design.tokens.Space

/**
 * A bottom-anchored panel. Slides up from the bottom edge over a tapable scrim,
 * with a keyboard-aware lift.
 *
 * Host it in a containing composable — the panel aligns to the bottom center. Slots are fill
 * width (edge-to-edge); the sheet header is therefore an explicit consumer decision.
 *
 * @param dismissable maps `dismissOnBackPress` and enables the scrim tap.
 */
@Composable
fun SnSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    dismissable: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Keep the Dialog mounted until the exit animation finishes so dismiss is smooth.
    var attached by remember { mutableStateOf(false) }
    // Starts hidden so the first `visible = true` plays the enter animation instead of appearing
    // at once.
    val state = remember { MutableTransitionState(initialState = false) }
    // Set during composition, not in an effect, so the Dialog mounts in the same pass that
    // `visible` turns true. Only the effect below clears it.
    if (visible) attached = true
    // Update targetState without disturbing an in-flight animation.
    state.targetState = visible
    // Keyed on both values so the check reruns when the exit animation settles at hidden.
    LaunchedEffect(state.currentState, state.isIdle) {
        // All three must hold. If `visible` flips back to true mid-exit, the target becomes true
        // again and the Dialog stays mounted.
        if (!state.currentState && state.isIdle && !visible) attached = false
    }
    // Leaving composition removes the Dialog window. Because of this, the keyboard-hide effect
    // below runs again on every re-attach, not once per SnSheet.
    if (!attached) return

    val colors = Naseej.colors
    val keyboard = LocalSoftwareKeyboardController.current
    // Capture the parent layout direction so the dialog renders identically.
    val layoutDirection = LocalLayoutDirection.current

    // Opening a sheet hides the keyboard. Runs once while attached.
    LaunchedEffect(Unit) { keyboard?.hide() }

    // Back press and scrim tap only call `onDismiss`. The sheet stays open until the caller passes
    // `visible = false`.
    Dialog(
        onDismissRequest = { if (dismissable) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = dismissable,
            dismissOnClickOutside = false, // we own the scrim tap
            usePlatformDefaultWidth = false,
        ),
    ) {
        CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding(), // keyboard-aware lift
            ) {
                // Scrim — full-screen fade; taps dismiss.
                AnimatedVisibility(
                    visibleState = state,
                    modifier = Modifier.fillMaxSize(),
                    enter = fadeIn(tween(SCRIM_MS)),
                    exit = fadeOut(tween(SCRIM_MS)),
                ) {
                    // No ripple on the scrim. With `dismissable` false, the tap does nothing.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(colors.overlayScrim)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                enabled = dismissable,
                                onClick = onDismiss,
                            ),
                    )
                }

                // Panel — slides up from the bottom anchor.
                AnimatedVisibility(
                    visibleState = state,
                    modifier = Modifier.align(Alignment.BottomCenter),
                    enter = slideInVertically(tween(SLIDE_MS)) { fullHeight -> fullHeight },
                    exit = slideOutVertically(tween(SLIDE_MS)) { fullHeight -> fullHeight },
                ) {
                    // The caller's modifier comes before shadow, clip and background. Caller
                    // padding therefore insets the rounded panel itself rather than its content.
                    Column(
                        modifier = modifier
                            .shadow(elevation = 16.dp)
                            .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                            .background(colors.surfaceRaised)
                            .navigationBarsPadding(), // keep the panel clear of the home indicator
                        content = {
                            // Grabber
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = Space.s2),
                                contentAlignment = Alignment.Center,
                            ) {
                                Box(
                                    modifier = Modifier
                                        .size(GRABBER_WIDTH, GRABBER_HEIGHT)
                                        .clip(CircleShape)
                                        .background(colors.contentPrimary.copy(alpha = 0.4f)),
                                )
                            }
                            content()
                        },
                    )
                }
            }
        } // CompositionLocalProvider
    }
}

/** Animation timings (duration only; easing uses the default). */
private const val SCRIM_MS = 180
/**
 * The panel slide (`fullHeight -> fullHeight`) starts and ends exactly one panel height below its
 * resting place, just off the bottom edge.
 */
private const val SLIDE_MS = 260

/** Grabber geometry (36×4, text-strong 40%). */
private val GRABBER_WIDTH = 36.dp
private val GRABBER_HEIGHT = 4.dp
