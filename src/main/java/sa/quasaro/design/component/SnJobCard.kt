/*
 * Lays out a job summary card inside SnCard, passing onClick through: a top row with the service
 * name and status badge, then a detail row with an optional progress ring, the provider name, an
 * optional ETA and the formatted total. Colors come from Naseej.colors.
 */
package sa.quasaro.design.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import sa.quasaro.design.Naseej
import sa.quasaro.design.tokens.Sizes
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

@Composable
fun SnJobCard(
    serviceName: String,
    statusLabel: String,
    statusTone: SnBadgeTone,
    totalFormatted: String,
    modifier: Modifier = Modifier,
    providerName: String? = null,
    etaLabel: String? = null,
    inProgress: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    val c = Naseej.colors
    SnCard(modifier, onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f makes the name fill the leftover width, pushing the badge to the row's
            // end; one line keeps long names from wrapping.
            SnText(serviceName, TypeScale.h3, modifier = Modifier.weight(1f), maxLines = 1)
            SnBadge(statusLabel, statusTone)
        }
        Spacer(Modifier.height(Space.s2))
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Space.s2),
        ) {
            if (inProgress) SnProgressRing(c.accentBrand, size = Sizes.iconSm)
            // With no providerName, a weighted Spacer takes its slot, so the ETA and total stay
            // right-aligned either way.
            if (providerName != null)
                SnText(providerName, TypeScale.body, color = c.contentSecondary, modifier = Modifier.weight(1f), maxLines = 1)
            else
                Spacer(Modifier.weight(1f))
            if (etaLabel != null) SnText(etaLabel, TypeScale.caption, color = c.contentMuted)
            // The total is always drawn last, at the row's right edge.
            SnText(totalFormatted, TypeScale.h3, color = c.accentBrand)
        }
    }
}
