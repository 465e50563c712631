package sa.quasaro.provider.onboarding

import kotlinx.coroutines.delay

/** In-memory onboarding transport: a submitted application reads as SUBMITTED until
 *  [APPROVE_AFTER_MS] has passed, then as APPROVED. */
class MockOnboardingTransport : OnboardingTransport {
    /**
     * Null until submit runs, so status reports no application before the first submit.
     */
    private var submittedAtMs: Long? = null

    override suspend fun submit(
        nameAr: String,
        trade: String,
        docs: Set<String>,
    ): Result<ApplicationStatus> {
        delay(FEEL_MS)
        // A second submit resets this, restarting the approval wait.
        submittedAtMs = System.currentTimeMillis()
        return Result.success(ApplicationStatus("SUBMITTED", null))
    }

    override suspend fun status(): Result<ApplicationStatus?> {
        delay(FEEL_MS)
        return Result.success(
            submittedAtMs?.let {
                // Strictly greater: at exactly 10,000 ms elapsed the application still reads
                // SUBMITTED.
                if (System.currentTimeMillis() - it > APPROVE_AFTER_MS) {
                    ApplicationStatus("APPROVED", null)
                } else {
                    ApplicationStatus("SUBMITTED", null)
                }
            },
        )
    }

    private companion object {
        const val FEEL_MS = 500L

        /** Mock-only: time before a submitted dev-mock application flips to APPROVED. */
        const val APPROVE_AFTER_MS = 10_000L
    }
}
