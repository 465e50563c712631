package sa.quasaro.provider.work

/**
 * UI-facing work state for the provider side.
 */
sealed interface WorkState {

    /** Pending offers. */
    data class Offers(val offers: List<JobOffer>) : WorkState

    /** An accepted job, progressing Assigned → Completed. */
    data class Working(val job: ActiveJob) : WorkState

    /** Completed; earnings summary shown. */
    data class Done(val jobId: String, val payoutFormattedAr: String) : WorkState
}
