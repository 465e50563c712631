package sa.quasaro.provider.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import sa.quasaro.provider.work.WorkEvent
import sa.quasaro.provider.work.WorkReducer
import sa.quasaro.provider.work.WorkState
import sa.quasaro.provider.work.WorkStatus

/**
 * The orchestrator between the shared reducer and the backend: holds the
 * live [WorkState], applies events, and fires the matching network effects.
 *
 * A failed call rolls the state back to what it was before the event.
 */
class WorkCoordinator(
    private val scope: CoroutineScope,
    private val transport: WorkTransport,
    // Interval between two polls of the offers list.
    private val offersPollMs: Long = OFFERS_POLL_MS,
) {
    private val _state = MutableStateFlow<WorkState>(WorkState.Offers(emptyList()))
    val state: StateFlow<WorkState> = _state

    private var offersJob: Job? = null
    // One call at a time, so the steps reach the server in the order they were taken.
    private val sending = Mutex()

    init {
        // The app always starts on Offers — start polling immediately,
        // without waiting for a first dispatch to hit the effect table.
        startOffersPolling()
    }

    /** Apply an event: reduce locally, then run its network effect. */
    fun dispatch(event: WorkEvent) {
        val before = _state.value
        val after = WorkReducer.reduce(before, event)
        // State updates before the network call, and call() undoes it on failure.
        _state.value = after
        // An event the reducer ignored (a repeated tap, the same code again) sends nothing.
        if (after != before) runEffects(before, after, event)
    }

    /** Polls the transport's offers and replaces the Offers list. */
    private fun startOffersPolling() {
        // Cancelling first keeps two polling loops from running at once.
        offersJob?.cancel()
        offersJob = scope.launch {
            // Keeps polling for as long as the state stays on Offers.
            while (_state.value is WorkState.Offers) {
                transport.offers().onSuccess { offers ->
                    // Re-check before overwriting: the state could've
                    // moved off Offers while this request was in flight.
                    if (_state.value is WorkState.Offers) {
                        _state.value = WorkState.Offers(offers)
                    }
                }
                // The delay also runs after a failed poll, so failures retry on the same interval.
                delay(offersPollMs)
            }
        }
    }

    private fun runEffects(before: WorkState, after: WorkState, event: WorkEvent) {
        val job = (after as? WorkState.Working)?.job
        when {
            // Accepting an offer stops polling and calls accept with the job's id.
            event is WorkEvent.OfferAccepted && after is WorkState.Working -> {
                offersJob?.cancel()
                call(before) { transport.accept(after.job.jobId) }
            }

            // The status check confirms the reducer actually advanced the job, so a tap it ignored
            // makes no call.
            event == WorkEvent.EnRouteTapped && job?.status == WorkStatus.EN_ROUTE ->
                call(before) { transport.enRoute(job.jobId) }

            event == WorkEvent.ArrivedTapped && job?.status == WorkStatus.ARRIVED ->
                call(before) { transport.arrived(job.jobId) }

            event is WorkEvent.StartCodeChanged &&
                job != null && job.startCodeEntry.length == WorkReducer.START_CODE_LENGTH -> {
                scope.launch {
                    sending.withLock { transport.start(job.jobId, job.startCodeEntry) }
                        .onSuccess { dispatch(WorkEvent.StartAccepted) }
                        .onFailure { e ->
                            dispatch(
                                WorkEvent.StartRejected(
                                    e.message
                                        ?: "\u062a\u0639\u0630\u0631 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u2014 \u062a\u0623\u0643\u062f \u0645\u0646 \u0627\u0644\u0625\u0646\u062a\u0631\u0646\u062a \u0648\u062d\u0627\u0648\u0644 \u0645\u0631\u0629 \u062b\u0627\u0646\u064a\u0629"
                                )
                            )
                        }
                }
            }

            // This only fires when the reducer switched proposingVariation from true to false, so
            // an ignored submit sends nothing.
            event == WorkEvent.VariationSubmitted &&
                before is WorkState.Working && before.job.proposingVariation &&
                job != null && !job.proposingVariation -> {
                // Reason and amount are read from before, the snapshot that held the entered
                // values.
                val reason = before.job.variationReason
                // A non-numeric or empty entry becomes 0. For example, "150" gives 150 * 100 =
                // 15000.
                val amount = (before.job.variationAmountDigits.toLongOrNull() ?: 0L) *
                    HALALAS_PER_RIYAL
                call(before) { transport.proposeVariation(job.jobId, reason, amount) }
            }

            event is WorkEvent.CompleteTapped && after is WorkState.Done ->
                call(before) { transport.complete(after.jobId) }
        }
    }

    private fun call(rollbackTo: WorkState, block: suspend () -> Result<Unit>) {
        scope.launch {
            // On failure this restores the snapshot taken before the event, replacing whatever
            // state was current when the call failed.
            sending.withLock { block() }.onFailure { _state.value = rollbackTo }
            // Back on Offers (e.g. after a rollback) — resume polling.
            if (_state.value is WorkState.Offers) {
                // The earlier loop ended when the state left Offers, so it has to be relaunched
                // here.
                startOffersPolling()
            }
        }
    }

    private companion object {
        const val OFFERS_POLL_MS = 5_000L
        const val HALALAS_PER_RIYAL = 100L
    }
}
