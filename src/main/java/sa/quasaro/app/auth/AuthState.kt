package sa.quasaro.app.auth

/**
 * Auth state machine for phone OTP login.
 */
sealed interface AuthState {
    /** Collect and validate the phone number. */
    data class EnteringPhone(
        val digits: String = "",
        val error: String? = null,
        val submitting: Boolean = false,
    ) : AuthState

    /** Collect the 6-digit code, counting down before the resend unlocks. */
    data class EnteringOtp(
        val phoneE164: String,
        val code: String = "",
        val error: String? = null,
        val submitting: Boolean = false,
        val resendInSec: Int = 30,
    ) : AuthState

    /** Verified. */
    data object SignedIn : AuthState
}
