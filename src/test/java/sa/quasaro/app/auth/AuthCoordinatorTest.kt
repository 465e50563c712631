/*
 * Drives AuthCoordinator only through dispatch, with a fake transport that counts calls. runTest's
 * virtual clock lets the resend countdown be moved by exact milliseconds. The coordinator runs in
 * backgroundScope, which is cancelled when the test ends, so its ticking timer does not keep the
 * test running. runCurrent runs whatever is already scheduled without moving the clock, so
 * transport calls and state changes are checked only after it.
 */
package sa.quasaro.app.auth

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.quasaro.app.auth.AuthEvent.BackToPhone
import sa.quasaro.app.auth.AuthEvent.CodeChanged
import sa.quasaro.app.auth.AuthEvent.CodeSubmitted
import sa.quasaro.app.auth.AuthEvent.PhoneChanged
import sa.quasaro.app.auth.AuthEvent.PhoneSubmitted
import sa.quasaro.app.auth.AuthEvent.ResendRequested

@OptIn(ExperimentalCoroutinesApi::class)
// Under Robolectric: coroutines on the plain JVM load android.os.Build and break later Robolectric tests.
@RunWith(RobolectricTestRunner::class)
class AuthCoordinatorTest {
    /**
     * Fake transport with call counters. A non-null refuse makes requestOtp fail with that
     * message; verifyOtp always succeeds.
     */
    private class CountingTransport : AuthTransport {
        var requests = 0
        var refuse: String? = null
        var verifies = 0
        override suspend fun requestOtp(phoneE164: String): Result<Unit> {
            requests++
            return refuse?.let { Result.failure(Exception(it)) } ?: Result.success(Unit)
        }
        override suspend fun verifyOtp(phoneE164: String, code: String): Result<Unit> { verifies++; return Result.success(Unit) }
    }

    @Test
    fun oneCallPerSubmit() = runTest {
        val transport = CountingTransport()
        val auth = AuthCoordinator(backgroundScope, transport)
        auth.dispatch(PhoneChanged("0512345678"))
        auth.dispatch(PhoneSubmitted)
        // The second submit arrives while the first is still pending, so the coordinator must drop
        // it; requests stays at 1.
        auth.dispatch(PhoneSubmitted)
        runCurrent()
        assertEquals(1, transport.requests)
        // "0512345678" loses its leading 0 and gains +966. Equality with a fresh EnteringOtp means
        // an empty code, no error and the countdown at its default, since no time has passed.
        assertEquals(AuthState.EnteringOtp("+966512345678"), auth.state.value)
        auth.dispatch(CodeChanged("123456"))
        auth.dispatch(CodeSubmitted)
        auth.dispatch(CodeSubmitted)
        runCurrent()
        assertEquals(1, transport.verifies)
        assertEquals(AuthState.SignedIn, auth.state.value)
    }

    @Test
    fun countdownOnlyOnTheCodeScreen() = runTest {
        val auth = AuthCoordinator(backgroundScope, CountingTransport())
        fun toCodeScreen() {
            auth.dispatch(PhoneChanged("512345678"))
            auth.dispatch(PhoneSubmitted)
            runCurrent()
        }
        fun resendIn() = (auth.state.value as AuthState.EnteringOtp).resendInSec
        toCodeScreen()
        // 3.5 s of virtual time from 30 gives three whole ticks, so 27.
        advanceTimeBy(3_500)
        assertEquals(27, resendIn())
        // Change number and come straight back: the new code screen counts from 30, once a second.
        auth.dispatch(BackToPhone)
        toCodeScreen()
        // After 900 ms the new screen still reads 30. The old screen's timer must not carry over,
        // and the new one first ticks after a full second.
        advanceTimeBy(900)
        assertEquals(30, resendIn())
        advanceTimeBy(1_000)
        assertEquals(29, resendIn())
    }

    @Test
    fun resendAsksAgainOnlyAtZero() = runTest {
        val transport = CountingTransport()
        val auth = AuthCoordinator(backgroundScope, transport)
        fun otp() = auth.state.value as AuthState.EnteringOtp
        auth.dispatch(PhoneChanged("512345678"))
        auth.dispatch(PhoneSubmitted)
        runCurrent()
        // A resend before the countdown ends is ignored and reaches no transport.
        auth.dispatch(ResendRequested)
        runCurrent()
        assertEquals(1, transport.requests)
        // 30.5 s takes the countdown to 0. A partly typed code does not block the resend.
        advanceTimeBy(30_500)
        auth.dispatch(CodeChanged("12"))
        auth.dispatch(ResendRequested)
        runCurrent()
        assertEquals(2, transport.requests)
        // A successful resend resets the screen: the "12" code is cleared and the countdown
        // returns to its default.
        assertEquals(AuthState.EnteringOtp("+966512345678"), otp())
        // A refused resend shows the server's message on the code screen and can be tried again.
        advanceTimeBy(31_000)
        transport.refuse = "تجاوزت عدد المحاولات"
        auth.dispatch(ResendRequested)
        runCurrent()
        // A refused resend keeps resendInSec at 0, so the button is usable again at once, and it
        // shows the refusal message as the error.
        assertEquals(AuthState.EnteringOtp("+966512345678", error = "تجاوزت عدد المحاولات", resendInSec = 0), otp())
    }
}
