/*
 * Draws a themed button as a Compose Row whose colors, minimum height and press feedback come from
 * the design tokens. One MutableInteractionSource is shared by the clickable modifier and
 * collectIsPressedAsState, so a press drives both the shrink animation and the darker container
 * for Primary and Warm. A tap plays LongPress haptics, then calls onClick. Disabled or loading
 * buttons ignore clicks and draw at half opacity, and loading swaps the icon and label for a
 * progress ring.
 */
package sa.quasaro.design.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import sa.quasaro.design.Naseej
import sa.quasaro.design.tokens.Motion
import sa.quasaro.design.tokens.Radius
import sa.quasaro.design.tokens.Sizes
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/**
 * كبسة Naseej. النقر يطلق اهتزاز LongPress؛ أثناء التحميل تُظهر حلقة بدل النص والأيقونة.
 */
@Composable
fun SnButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: SnButtonVariant = SnButtonVariant.Primary,
    size: SnButtonSize = SnButtonSize.Medium,
    enabled: Boolean = true,
    loading: Boolean = false,
    leadingIcon: (@Composable () -> Unit)? = null,
) {
    val colors = Naseej.colors
    val haptics = LocalHapticFeedback.current
    // Remembered so the press state survives recomposition and stays tied to the clickable below.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // Eases to 0.97 while pressed and back to 1 on release, over Motion.fast milliseconds.
    val pressScale by animateFloatAsState(
        targetValue = if (pressed) 0.97f else 1f,
        animationSpec = tween(durationMillis = Motion.fast),
        label = "SnButtonPress",
    )

    // Only Primary and Warm change color on press; for the other variants the scale is the only
    // press cue.
    val container = when (variant) {
        SnButtonVariant.Primary -> if (pressed) colors.accentBrandPress else colors.accentBrand
        SnButtonVariant.Warm -> if (pressed) colors.accentWarmPress else colors.accentWarm
        SnButtonVariant.Secondary -> colors.surfaceSunken
        SnButtonVariant.Ghost -> Color.Transparent
        SnButtonVariant.Danger -> colors.stateDanger
    }
    // Ghost has a transparent container, so its label takes the brand accent, not the on-brand
    // color.
    val content = when (variant) {
        SnButtonVariant.Primary, SnButtonVariant.Warm, SnButtonVariant.Danger -> colors.contentOnBrand
        SnButtonVariant.Secondary -> colors.contentPrimary
        SnButtonVariant.Ghost -> colors.accentBrand
    }
    // Used as a minimum height, so larger content can still make the row taller.
    val height = when (size) {
        SnButtonSize.Small -> Sizes.controlSm
        SnButtonSize.Medium -> Sizes.controlMd
        SnButtonSize.Large -> Sizes.controlLg
    }
    // Loading counts as non-interactive, so taps during loading never reach onClick.
    val interactive = enabled && !loading

    // Scale comes first, so the background and content shrink together, and alpha after the
    // background dims both.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Space.s2, Alignment.CenterHorizontally),
        modifier = modifier
            .scale(pressScale)
            .defaultMinSize(minHeight = height)
            .background(container, RoundedCornerShape(Radius.md))
            .alpha(if (interactive) 1f else 0.5f)
            .semanticsClickable(interactive, interaction) {
                // Runs only for enabled clicks, because clickable skips the lambda when
                // interactive is false.
                haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                onClick()
            }
            .padding(horizontal = Space.s5, vertical = Space.s3),
    ) {
        // No label is drawn while loading, so the width shrinks to the ring plus padding.
        if (loading) {
            SnProgressRing(color = content, size = Sizes.iconSm)
        } else {
            // When an icon is present, spacedBy puts Space.s2 between it and the label.
            leadingIcon?.invoke()
            SnText(text = text, style = TypeScale.body, color = content, textAlign = TextAlign.Center)
        }
    }
}

// يحوّل مرجع التفاعل إلى نقرة عامة صامتة (بلا وميضٍ افتراضي) بدور زر.
private fun Modifier.semanticsClickable(
    enabled: Boolean,
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit,
): Modifier = this.clickable(
    interactionSource = interactionSource,
    indication = null,
    enabled = enabled,
    role = Role.Button,
    onClick = onClick,
)
