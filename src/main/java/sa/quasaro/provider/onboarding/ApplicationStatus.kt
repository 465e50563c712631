package sa.quasaro.provider.onboarding

/** Onboarding review state, e.g. SUBMITTED or APPROVED. */
data class ApplicationStatus(
    val state: String,
    val reviewNote: String?,
)
