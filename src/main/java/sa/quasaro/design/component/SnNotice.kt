/*
 * Shows a notice card over a dimming scrim inside a full-width dialog window, with both layers
 * driven by one shared MutableTransitionState so they enter and leave together. SnNotice mounts
 * the dialog when a notice arrives, points the transition at visible or hidden, and unmounts only
 * once the hidden state has settled. NoticeContent keeps drawing the last non-null notice so the
 * card keeps its text while it slides out. A timer, a scrim tap, the close glyph and the dialog's
 * own dismiss request all call the caller's onDismiss.
 */
package sa.quasaro.design.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.delay
import sa.quasaro.design.Brand
import sa.quasaro.design.Naseej
import sa.quasaro.design.icons.SnIcon
import sa.quasaro.design.icons.SnIconName
import sa.quasaro.design.tokens.NaseejColors
import sa.quasaro.design.tokens.Radius
import sa.quasaro.design.tokens.Sizes
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/**
 * Default wait, in milliseconds, before onDismiss is called for a shown notice.
 */
private const val AUTO_DISMISS_MS = 5000L
private const val SCRIM_MS = 180
private const val SLIDE_MS = 260

/**
 * SnNotice — a notice dialog over a scrim that dismisses itself after [autoDismissMs].
 *
 * The host's layout direction is carried into the dialog window. API: `SnNotice(notice, onDismiss)`.
 */
@Composable
fun SnNotice(
    notice: NoticeData?,
    onDismiss: () -> Unit,
    autoDismissMs: Long = AUTO_DISMISS_MS,
) {
    // Keep the Dialog VISIBLE through the exit animation, unmount only after it completes.
    var mounted by remember { mutableStateOf(false) }
    // Once set, mounted stays true until the effect below clears it, so a null notice alone does
    // not remove the dialog.
    if (notice != null) mounted = true
    val anim = remember { MutableTransitionState(false) }
    // Assigned on every recomposition; a null notice flips the target to false, which starts the
    // exit animations.
    anim.targetState = notice != null
    // Re-runs whenever the settled state or idleness changes; if a new notice arrives mid-exit,
    // notice is non-null and the dialog stays mounted.
    LaunchedEffect(anim.currentState, anim.isIdle) {
        if (anim.currentState == false && anim.isIdle && notice == null) mounted = false
    }
    // Returning here removes the Dialog and skips the timer effect below.
    if (!mounted) return

    val colors = Naseej.colors
    // Read from the host composition so it can be provided again inside the dialog window.
    val direction = LocalLayoutDirection.current

    // Auto-dismiss after autoDismissMs when a notice is shown.
    LaunchedEffect(notice) {
        // Keyed on notice: a different notice restarts the full delay, and a change to null
        // cancels the pending one.
        if (notice != null) {
            delay(autoDismissMs)
            onDismiss()
        }
    }

    // Kinds not listed here, and a null notice, fall back to the brand accent.
    val accent = when (notice?.kind) {
        SnNoticeKind.Success -> colors.stateSuccess
        SnNoticeKind.Error -> colors.stateDanger
        SnNoticeKind.Warning -> Brand.logoAmber
        else -> colors.accentBrand
    }
    val icon = when (notice?.kind) {
        SnNoticeKind.Success -> SnIconName.Check
        SnNoticeKind.Error -> SnIconName.Flag
        SnNoticeKind.Warning -> SnIconName.Bell
        else -> SnIconName.Chat
    }

    // Without the platform default width, the window can span the screen, so the scrim can cover
    // the host.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        CompositionLocalProvider(LocalLayoutDirection provides direction) {
            // All the overlay layers live inside the dialog window so they exit together.
            // Scrim — a dismiss-on-click dimmer over the host, fading with the overlay.
            AnimatedVisibility(
                visibleState = anim,
                enter = fadeIn(tween(SCRIM_MS)),
                exit = fadeOut(tween(SCRIM_MS)),
                modifier = Modifier.fillMaxSize(),
            ) {
                // With indication set to null, a scrim tap dismisses without a ripple.
                val interaction = remember { MutableInteractionSource() }
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(colors.overlayScrim)
                        .clickable(
                            interactionSource = interaction,
                            indication = null,
                            onClick = onDismiss,
                        ),
                )
            }
            // Placed after the scrim so the card draws above it.
            NoticeContent(anim, colors, onDismiss, accent, icon, notice)
        }
    }
}

/** The notice card: slides in from the top, and keeps the last notice drawn while it exits. */
@Composable
private fun NoticeContent(
    anim: MutableTransitionState<Boolean>,
    colors: NaseejColors,
    onDismiss: () -> Unit,
    accent: Color,
    icon: SnIconName,
    notice: NoticeData?,
) {
    // Starts from the first notice seen and is only overwritten by non-null values.
    var last by remember { mutableStateOf(notice) }
    if (notice != null) last = notice
    // Until any notice has been seen there is nothing to draw.
    val shown = last ?: return
    Box(Modifier.fillMaxSize().padding(Space.s4), contentAlignment = Alignment.TopCenter) {
        // Shares anim with the scrim, so the card's slide and the scrim's fade run from the same
        // target.
        AnimatedVisibility(
            visibleState = anim,
            enter = slideInVertically(tween(SLIDE_MS)) { -it } + fadeIn(tween(SLIDE_MS)),
            exit = slideOutVertically(tween(SLIDE_MS)) { -it } + fadeOut(tween(SLIDE_MS)),
        ) {
            val shape = RoundedCornerShape(Radius.lg)
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(colors.surfaceRaised, shape)
                    .border(1.dp, colors.borderSubtle, shape)
                    .padding(Space.s4),
            ) {
                SnIcon(icon, tint = accent)
                Spacer(Modifier.width(Space.s3))
                // Weight takes the width left after the icon and close box, keeping the close box
                // at the end.
                Column(Modifier.weight(1f)) {
                    SnText(shown.title, TypeScale.h3)
                    SnText(shown.message, TypeScale.body, color = colors.contentSecondary)
                }
                Box(
                    Modifier.size(Sizes.iconMd).clickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center,
                ) { CloseGlyph(colors.contentMuted) }
            }
        }
    }
}

@Composable
private fun CloseGlyph(tint: Color) {
    // Both lines run corner to corner of a square, so w serves as both x and y; strokeWidth is in
    // pixels, not dp.
    Canvas(Modifier.size(11.dp)) {
        val w = size.width
        drawLine(tint, Offset(0f, 0f), Offset(w, w), strokeWidth = 5f, cap = StrokeCap.Round)
        drawLine(tint, Offset(w, 0f), Offset(0f, w), strokeWidth = 5f, cap = StrokeCap.Round)
    }
}
