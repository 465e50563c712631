/*
 * A suspending status fetch, which may return null, and a form submit, each wrapped in a Result.
 */
package sa.quasaro.provider.onboarding

interface OnboardingTransport {
    suspend fun status(): Result<ApplicationStatus?>
    suspend fun submit(nameAr: String, trade: String, docs: Set<String>): Result<ApplicationStatus>
}
