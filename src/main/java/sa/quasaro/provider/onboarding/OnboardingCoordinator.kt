package sa.quasaro.provider.onboarding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Drives onboarding: loads status, runs submissions, and keeps the status
 * fresh by polling.
 */
class OnboardingCoordinator(
    private val scope: CoroutineScope,
    private val transport: OnboardingTransport,
) {
    private val _state = MutableStateFlow<OnboardingState>(OnboardingState.Loading)
    val state: StateFlow<OnboardingState> = _state

    init {
        refresh()
    }

    fun refresh() {
        scope.launch {
            transport.status()
                // A failed load is not "no application": the state stays Loading and the loop below
                // asks again.
                .onSuccess { dispatch(OnboardingEvent.StatusLoaded(it)) }
        }
        // Re-check the status while nothing has loaded yet or the application awaits a decision.
        scope.launch {
            while (true) {
                delay(STATUS_POLL_MS)
                val s = _state.value
                // Re-fetches only while still loading or while the decision is pending. In any other
                // state the loop still wakes every STATUS_POLL_MS but makes no call.
                if (s == OnboardingState.Loading || s is OnboardingState.Status &&
                    (s.status.state == "SUBMITTED" || s.status.state == "UNDER_REVIEW")
                ) {
                    transport.status().onSuccess {
                        // A failed poll result is dropped so the current state stays, and so is a
                        // null one unless nothing has loaded yet (null: no application, the form).
                        if (it != null || _state.value == OnboardingState.Loading) dispatch(OnboardingEvent.StatusLoaded(it))
                    }
                }
            }
        }
    }

    fun dispatch(event: OnboardingEvent) {
        val before = _state.value
        val after = OnboardingReducer.reduce(before, event)
        _state.value = after

        // Sends only when the reducer turned this tap into a Filling state with submitting set.
        if (event == OnboardingEvent.SubmitTapped && after is OnboardingState.Filling && after.submitting && after != before) {
            scope.launch {
                // Uses the post-tap snapshot. A missing trade is sent as an empty string.
                transport.submit(after.nameAr, after.trade ?: "", after.checkedDocs)
                    .onSuccess { dispatch(OnboardingEvent.SubmitSucceeded(it)) }
                    .onFailure {
                        // Fixed fallback when the error carries no message.
                        dispatch(OnboardingEvent.SubmitFailed(it.message ?: "تعذر الإرسال"))
                    }
            }
        }
    }

    private companion object {
        const val STATUS_POLL_MS = 5_000L
    }
}
