package sa.quasaro.app.auth

import kotlinx.coroutines.delay

/**
 * Placeholder transport. Simulates a short network delay, then any number
 * may request an OTP, and only the demo code 123456 verifies.
 *
 * No actual SMS is sent.
 */
class MockAuthTransport : AuthTransport {

    /**
     * Every number succeeds after the simulated delay; the number is not checked.
     */
    override suspend fun requestOtp(phoneE164: String): Result<Unit> {
        delay(NETWORK_FEEL_MS)
        return Result.success(Unit)
    }

    override suspend fun verifyOtp(phoneE164: String, code: String): Result<Unit> {
        delay(NETWORK_FEEL_MS)
        // Exact string match; any other code, including an empty one, fails.
        return if (code == "123456") {
            Result.success(Unit)
        } else {
            Result.failure(IllegalArgumentException("الرمز غير صحيح، تأكد منه وحاول مرة ثانية"))
        }
    }

    private companion object {
        const val NETWORK_FEEL_MS = 600L
    }
}
