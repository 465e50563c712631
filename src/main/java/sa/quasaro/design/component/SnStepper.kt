/*
 * Renders a horizontal progress bar of equal-width pills, one per step, whose colours fade between
 * the brand accent and the border tone as currentStep changes. SnStepper checks its arguments
 * first, then builds each segment with its own colour animation inside a full-width Row.
 */
package sa.quasaro.design.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import sa.quasaro.design.Naseej
import sa.quasaro.design.tokens.Motion
import sa.quasaro.design.tokens.Radius
import sa.quasaro.design.tokens.Space

/**
 * Linear progress segments — a row of thin pills, the first [currentStep] of which are filled
 * `accent.brand`. [currentStep] is 1-based and must be within `1..totalSteps`.
 * Segments are non-interactive.
 */
@Composable
fun SnStepper(
    totalSteps: Int,
    currentStep: Int,
    modifier: Modifier = Modifier,
) {
    // Invalid input throws IllegalArgumentException during composition, for example totalSteps 0
    // or currentStep 5 of 4.
    require(totalSteps > 0 && currentStep in 1..totalSteps) {
        "currentStep $currentStep out of 1..$totalSteps"
    }
    val colors = Naseej.colors
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Space.s2),
        verticalAlignment = Alignment.Top,
    ) {
        for (step in 0 until totalSteps) {
            // Loop indices are 0-based, so with currentStep 2 of 4, steps 0 and 1 are filled and
            // steps 2 and 3 are not.
            val done = step < currentStep
            val fill by animateColorAsState(
                targetValue = if (done) colors.accentBrand else colors.borderSubtle,
                animationSpec = tween(Motion.base),
                label = "sn_step_$step",
            )
            // weight(1f) gives every pill an equal share of the width left after the Space.s2
            // gaps, so 4 pills share it around 3 gaps.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(4.dp)
                    .background(fill, RoundedCornerShape(Radius.full)),
            )
        }
    }
}
