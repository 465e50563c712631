/*
 * Events fed to OnboardingCoordinator.dispatch, which reduces them into the next state; a
 * SubmitTapped that starts submitting launches transport.submit, whose result returns as
 * SubmitSucceeded or SubmitFailed.
 */
package sa.quasaro.provider.onboarding

sealed interface OnboardingEvent {
    /**
     * Null means no application has been filed yet.
     */
    data class StatusLoaded(val status: ApplicationStatus?) : OnboardingEvent
    data class NameChanged(val name: String) : OnboardingEvent
    data class TradePicked(val trade: String) : OnboardingEvent
    data class DocToggled(val kind: String) : OnboardingEvent
    data object SubmitTapped : OnboardingEvent
    data class SubmitSucceeded(val status: ApplicationStatus) : OnboardingEvent
    /**
     * Holds the exception's message, or a fixed Arabic fallback when it has none.
     */
    data class SubmitFailed(val messageAr: String) : OnboardingEvent
    data object EditRequested : OnboardingEvent
}
