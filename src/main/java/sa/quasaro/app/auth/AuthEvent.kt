package sa.quasaro.app.auth

/** Events driving an [AuthState] transition. */
sealed interface AuthEvent {

    /** The user edited the phone-number field. */
    data class PhoneChanged(val digits: String) : AuthEvent

    /** The user submitted the phone number. */
    data object PhoneSubmitted : AuthEvent

    /** The OTP request resolved successfully; [phoneE164] is the canonical subject. */
    data class OtpRequested(val phoneE164: String) : AuthEvent

    /** The OTP request failed; [messageAr] is the Arabic error text. */
    data class OtpRequestFailed(val messageAr: String) : AuthEvent

    /** The user tapped resend on the code screen. */
    data object ResendRequested : AuthEvent

    /** The resend countdown ticked by one second. */
    data object ResendTicked : AuthEvent

    /** The user edited the code field. */
    data class CodeChanged(val code: String) : AuthEvent

    /** The user submitted the code. */
    data object CodeSubmitted : AuthEvent

    /** Code verified — the user is now signed in. */
    data object VerifySucceeded : AuthEvent

    /** Code verification failed; [messageAr] is the Arabic error text. */
    data class VerifyFailed(val messageAr: String) : AuthEvent

    /** The user went back from the OTP screen to the phone screen. */
    data object BackToPhone : AuthEvent
}
