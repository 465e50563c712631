/*
 * Models the onboarding screen as loading, an editable form, a submitted status, or approval.
 */
package sa.quasaro.provider.onboarding

sealed interface OnboardingState {
    data object Loading : OnboardingState

    data class Filling(
        val nameAr: String = "",
        val trade: String? = null,
        val checkedDocs: Set<String> = emptySet(),
        val submitting: Boolean = false,
        val errorAr: String? = null,
        val reviewNote: String? = null,
    ) : OnboardingState {
        /**
         * True only when the name is not blank, a trade is picked, every required catalog document
         * is checked and no submission is in flight.
         */
        val canSubmit: Boolean
            get() = nameAr.isNotBlank() && trade != null && !submitting &&
                OnboardingCatalog.documents.filter { it.required }.all { it.kind in checkedDocs }
    }

    data class Status(val status: ApplicationStatus) : OnboardingState

    data object Approved : OnboardingState
}
