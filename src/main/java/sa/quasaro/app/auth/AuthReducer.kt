package sa.quasaro.app.auth

object AuthReducer {

    fun reduce(state: AuthState, event: AuthEvent): AuthState = when (state) {

        is AuthState.EnteringPhone -> reducePhone(state, event)
        is AuthState.EnteringOtp   -> reduceOtp(state, event)
        // SignedIn is terminal: every event leaves it unchanged.
        AuthState.SignedIn         -> state
    }

    private fun reducePhone(s: AuthState.EnteringPhone, e: AuthEvent): AuthState = when (e) {
        is AuthEvent.PhoneChanged ->
            s.copy(digits = e.digits, error = null)

        AuthEvent.PhoneSubmitted ->
            if (PhoneRules.looksValid(s.digits)) {
                s.copy(submitting = true, error = null)
            } else {
                s.copy(error = "الرقم غير صحيح — جوال سعودي يبدأ بـ 5 (مع أو بدون الصفر)")
            }

        is AuthEvent.OtpRequested ->
            AuthState.EnteringOtp(phoneE164 = e.phoneE164)

        is AuthEvent.OtpRequestFailed ->
            s.copy(submitting = false, error = e.messageAr)

        else -> s
    }

    private fun reduceOtp(s: AuthState.EnteringOtp, e: AuthEvent): AuthState = when (e) {
        is AuthEvent.CodeChanged ->
            s.copy(code = e.code, error = null)

        // A code whose length is not OTP_LENGTH leaves the state untouched, with no error shown.
        AuthEvent.CodeSubmitted ->
            if (s.code.length == OTP_LENGTH) s.copy(submitting = true, error = null) else s

        is AuthEvent.VerifyFailed ->
            s.copy(submitting = false, code = "", error = e.messageAr)

        AuthEvent.VerifySucceeded ->
            AuthState.SignedIn

        // Clamped at zero, so extra ticks are harmless: 1 becomes 0, and 0 stays 0.
        AuthEvent.ResendTicked ->
            s.copy(resendInSec = (s.resendInSec - 1).coerceAtLeast(0))

        // Only once the countdown is over and nothing is submitting: the typed code and any error
        // go, and the counter is back at 30 while the new code is requested.
        AuthEvent.ResendRequested ->
            if (s.resendInSec == 0 && !s.submitting) s.copy(code = "", error = null, resendInSec = 30) else s

        // A failed resend shows the server's message and unlocks resend again.
        is AuthEvent.OtpRequestFailed ->
            s.copy(error = e.messageAr, resendInSec = 0)

        // Starts a fresh phone step, dropping the typed digits and the E.164 number.
        AuthEvent.BackToPhone ->
            AuthState.EnteringPhone()

        else -> s
    }

    const val OTP_LENGTH = 6
}
