/*
 * Computes the provider's next work state from the current state and one event, with no side
 * effects. reduce dispatches on the state. An accepted offer turns Offers into a Working job in
 * ASSIGNED, Working events go to reduceWorking, and Done ignores all events. reduceWorking
 * advances the status one step per event, with each step guarded by the expected prior status, and
 * edits the start-code and variation fields through the with helper.
 */
package sa.quasaro.provider.work

/**
 * Pure reducer for the provider work flow: offers → working (enroute →
 * arrived → start →in-progress →complete). Every transition is a
 * testable function of (state, event).
 */
object WorkReducer {

    /** Length of the customer start code. */
    const val START_CODE_LENGTH = 4

    /** Min characters a provider must justify before a variation can be proposed. */
    private const val MIN_REASON_LENGTH = 4

    /**
     * Events that do not fit the current state return the same state unchanged.
     */
    fun reduce(state: WorkState, event: WorkEvent): WorkState = when (state) {

        is WorkState.Offers -> when (event) {
            is WorkEvent.OfferAccepted -> WorkState.Working(
                ActiveJob(
                    event.offer.jobId,
                    event.offer.serviceLabelAr,
                    event.notes,
                    WorkStatus.ASSIGNED,
                    payoutFormattedAr = event.offer.payoutFormattedAr,
                ),
            )
            else -> state
        }

        is WorkState.Working -> reduceWorking(state, state.job, event)

        // Done is terminal for the work flow.
        is WorkState.Done -> state
    }

    private fun reduceWorking(
        state: WorkState.Working,
        job: ActiveJob,
        event: WorkEvent,
    ): WorkState = when (event) {

        // Only ASSIGNED advances, so a repeated tap finds EN_ROUTE and is ignored.
        WorkEvent.EnRouteTapped ->
            if (job.status == WorkStatus.ASSIGNED) state.with(job.copy(status = WorkStatus.EN_ROUTE)) else state

        WorkEvent.ArrivedTapped ->
            if (job.status == WorkStatus.EN_ROUTE) state.with(job.copy(status = WorkStatus.ARRIVED)) else state

        is WorkEvent.StartCodeChanged -> if (job.status == WorkStatus.ARRIVED) {
            // Input is cut to START_CODE_LENGTH characters, so "12345" is stored as "1234", and
            // editing clears any earlier rejection message.
            state.with(
                job.copy(
                    startCodeEntry = event.digits.take(START_CODE_LENGTH),
                    startCodeError = null,
                ),
            )
        } else state

        is WorkEvent.StartRejected -> state.with(
            job.copy(startCodeEntry = "", startCodeError = event.messageAr),
        )

        WorkEvent.StartAccepted -> state.with(
            job.copy(
                status = WorkStatus.IN_PROGRESS,
                startCodeEntry = "",
                startCodeError = null,
            ),
        )

        WorkEvent.ProposeVariationTapped ->
            if (job.status == WorkStatus.IN_PROGRESS) state.with(job.copy(proposingVariation = true)) else state

        is WorkEvent.VariationReasonChanged -> state.with(job.copy(variationReason = event.reason))

        is WorkEvent.VariationAmountChanged ->
            state.with(job.copy(variationAmountDigits = event.digits))

        WorkEvent.VariationSubmitted -> {
            // A reason of "fix" (3 characters) fails here even with an amount present.
            val ready = job.variationReason.length >= MIN_REASON_LENGTH && job.variationAmountDigits.isNotEmpty()
            if (ready) {
                // On success the sheet closes and both inputs reset for the next proposal.
                state.with(
                    job.copy(
                        proposingVariation = false,
                        variationReason = "",
                        variationAmountDigits = "",
                    ),
                )
            } else {
                state
            }
        }

        WorkEvent.VariationSheetClosed -> state.with(job.copy(proposingVariation = false))

        is WorkEvent.CompleteTapped -> if (job.status == WorkStatus.IN_PROGRESS) {
            // The payout shown comes from the event, not from the job's stored payoutFormattedAr.
            WorkState.Done(jobId = job.jobId, payoutFormattedAr = event.payoutFormattedAr)
        } else state

        // Other events leave the job unchanged.
        else -> state
    }

    /**
     * Wraps an edited job back into a Working state for each branch that changes the job.
     */
    private fun WorkState.Working.with(job: ActiveJob): WorkState.Working = copy(job = job)
}
