/*
 * Defines the events a provider's work flow can receive: the offer being accepted, the start being
 * accepted or rejected, status taps, start-code entry, completion, and the steps of a variation
 * request.
 */
package sa.quasaro.provider.work

sealed interface WorkEvent {
    data class OfferAccepted(val offer: JobOffer, val notes: String?) : WorkEvent
    data object StartAccepted : WorkEvent
    data class StartRejected(val messageAr: String) : WorkEvent

    data object EnRouteTapped : WorkEvent
    data object ArrivedTapped : WorkEvent
    data class StartCodeChanged(val digits: String) : WorkEvent
    /**
     * Carries the payout as an already formatted display string.
     */
    data class CompleteTapped(val payoutFormattedAr: String) : WorkEvent

    // Variation request.
    data object ProposeVariationTapped : WorkEvent
    data object VariationSheetClosed : WorkEvent
    data class VariationReasonChanged(val reason: String) : WorkEvent
    /**
     * Carries the typed amount as a digit string.
     */
    data class VariationAmountChanged(val digits: String) : WorkEvent
    data object VariationSubmitted : WorkEvent
}
