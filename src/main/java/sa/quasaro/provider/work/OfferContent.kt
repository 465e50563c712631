/*
 * Shows a job offer's service, location and payout in one row, then a button that reports
 * acceptance through the caller's dispatch callback.
 */
package sa.quasaro.provider.work

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import sa.quasaro.design.Naseej
import sa.quasaro.design.component.SnButton
import sa.quasaro.design.component.SnText
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

@Composable
internal fun ColumnScope.OfferContent(offer: JobOffer, dispatch: (WorkEvent) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f gives this text column all width the payout leaves, keeping the payout at the
        // row's end.
        Column(Modifier.weight(1f)) {
            SnText(offer.serviceLabelAr, style = TypeScale.h3)
            // The caption joins district and distance, with distanceKm inserted as is, unrounded.
            SnText(
                "حي ${offer.district} · ${offer.distanceKm} كم",
                style = TypeScale.caption, color = Naseej.colors.contentSecondary,
            )
        }
        SnText(offer.payoutFormattedAr, style = TypeScale.h3, color = Naseej.colors.accentBrand)
    }
    Spacer(Modifier.height(Space.s3))
    SnButton(
        text = "اقبل الطلب",
        onClick = { dispatch(WorkEvent.OfferAccepted(offer, null)) },
    )
}
