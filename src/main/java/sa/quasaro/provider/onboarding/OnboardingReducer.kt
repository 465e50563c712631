/*
 * Turns each onboarding event into the next screen state with no side effects. Form edits and
 * submit results change the state only while it is Filling and otherwise return it unchanged. A
 * loaded or submitted status moves the screen to Status or Approved.
 */
package sa.quasaro.provider.onboarding

object OnboardingReducer {
    fun reduce(state: OnboardingState, event: OnboardingEvent): OnboardingState = when (event) {
        is OnboardingEvent.StatusLoaded -> when {
            event.status == null -> OnboardingState.Filling()
            event.status.state == "APPROVED" -> OnboardingState.Approved
            else -> OnboardingState.Status(event.status)
        }
        is OnboardingEvent.NameChanged -> (state as? OnboardingState.Filling)?.copy(nameAr = event.name, errorAr = null) ?: state
        is OnboardingEvent.TradePicked -> (state as? OnboardingState.Filling)?.copy(trade = event.trade, errorAr = null) ?: state
        is OnboardingEvent.DocToggled -> (state as? OnboardingState.Filling)?.let { f ->
            val next = if (event.kind in f.checkedDocs) f.checkedDocs - event.kind else f.checkedDocs + event.kind
            f.copy(checkedDocs = next, errorAr = null)
        } ?: state
        OnboardingEvent.SubmitTapped -> (state as? OnboardingState.Filling)?.let {
            // Only marks the form as submitting; a tap that cannot submit leaves the state
            // unchanged.
            if (it.canSubmit) it.copy(submitting = true) else it
        } ?: state
        is OnboardingEvent.SubmitFailed -> (state as? OnboardingState.Filling)?.copy(submitting = false, errorAr = event.messageAr) ?: state
        is OnboardingEvent.SubmitSucceeded -> OnboardingState.Status(event.status)
        OnboardingEvent.EditRequested -> {
            val status = (state as? OnboardingState.Status)?.status
            // Editing is allowed only from a NEEDS_MORE_INFO status and starts a fresh form that
            // keeps that status's reviewNote.
            if (status?.state == "NEEDS_MORE_INFO") OnboardingState.Filling(reviewNote = status.reviewNote) else state
        }
    }
}
