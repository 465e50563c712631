package sa.quasaro.app.auth

/**
 * Transport boundary for auth.
 */
interface AuthTransport {
    /** Send an OTP to [phoneE164] (E.164 format, +9665XXXXXXXX). */
    suspend fun requestOtp(phoneE164: String): Result<Unit>

    /** Verify [code] for [phoneE164]. */
    suspend fun verifyOtp(phoneE164: String, code: String): Result<Unit>
}
