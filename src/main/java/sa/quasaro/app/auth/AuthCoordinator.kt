package sa.quasaro.app.auth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The runtime for the auth flow: owns the [AuthState] flow, applies the pure
 * [AuthReducer], and carries out side effects (calling the [AuthTransport],
 * the resend countdown) by dispatching the resulting events back.
 */
class AuthCoordinator(
    private val scope: CoroutineScope,
    private val transport: AuthTransport = MockAuthTransport(),
    startSignedIn: Boolean = false,
) {
    private val _state = MutableStateFlow<AuthState>(
        if (startSignedIn) AuthState.SignedIn else AuthState.EnteringPhone(),
    )
    val state: StateFlow<AuthState> = _state
    private var countdown: Job? = null

    fun dispatch(event: AuthEvent) {
        val previous = _state.value
        val next = AuthReducer.reduce(previous, event)
        // The new state is published before effects run, so any dispatch from an effect reduces
        // from this state rather than the previous one.
        _state.value = next
        // Effects are keyed on the transition, not on the event. A second submit while a request
        // is in flight starts no second call.
        runEffects(previous, next, event)
    }

    private fun runEffects(previous: AuthState, next: AuthState, event: AuthEvent) {
        // Moved from an idle phone/code form into its submitting state → fire the call.
        val wasPhoneIdle = previous is AuthState.EnteringPhone && !previous.submitting
        val nowPhoneSubmitting = next is AuthState.EnteringPhone && next.submitting
        // The repeated type check only lets the compiler smart-cast next so its fields can be
        // read.
        if (wasPhoneIdle && nowPhoneSubmitting && next is AuthState.EnteringPhone) {
            // The same E.164 string goes to the transport and to OtpRequested, so the state holds
            // exactly the number that was sent.
            val e164 = PhoneRules.toE164(next.digits)
            scope.launch {
                transport.requestOtp(e164)
                    .onSuccess {
                        dispatch(AuthEvent.OtpRequested(e164))
                        // This must come after the OtpRequested dispatch, because the countdown
                        // loop stops at once unless the state is already EnteringOtp.
                        startResendCountdown()
                    }
                    .onFailure { dispatch(AuthEvent.OtpRequestFailed(it.message ?: "تعذر الإرسال")) }
            }
        }

        // Resend: the counter went from zero back up on the same code screen → a new code.
        val wasResendOpen = previous is AuthState.EnteringOtp && previous.resendInSec == 0
        if (wasResendOpen && next is AuthState.EnteringOtp && next.resendInSec > 0) {
            scope.launch {
                transport.requestOtp(next.phoneE164)
                    .onSuccess { startResendCountdown() }
                    .onFailure { dispatch(AuthEvent.OtpRequestFailed(it.message ?: "تعذر الإرسال")) }
            }
        }

        val wasCodeIdle = previous is AuthState.EnteringOtp && !previous.submitting
        val nowCodeSubmitting = next is AuthState.EnteringOtp && next.submitting
        if (wasCodeIdle && nowCodeSubmitting && next is AuthState.EnteringOtp) {
            scope.launch {
                transport.verifyOtp(next.phoneE164, next.code)
                    .onSuccess { dispatch(AuthEvent.VerifySucceeded) }
                    .onFailure { dispatch(AuthEvent.VerifyFailed(it.message ?: "تعذر التحقق")) }
            }
        }
    }

    /** Ticks the resend countdown once per second while on the OTP screen and above zero. */
    private fun startResendCountdown() {
        // A loop left from an earlier OTP screen may not have seen the user leave it yet: stop it.
        countdown?.cancel()
        countdown = scope.launch {
            while (true) {
                val current = _state.value
                // The loop ends when the user leaves the OTP screen or the counter reaches zero,
                // so only one countdown runs per OTP screen.
                if (current !is AuthState.EnteringOtp || current.resendInSec <= 0) break
                delay(1_000)
                dispatch(AuthEvent.ResendTicked)
            }
        }
    }
}
