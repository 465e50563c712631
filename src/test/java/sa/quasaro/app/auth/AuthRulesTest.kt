/*
 * Tests the pure auth rules on the plain JVM by calling AuthReducer.reduce directly on hand-built
 * states, plus PhoneRules and AuthJson. assertSame checks that an ignored event returns the same
 * state instance, not just an equal copy.
 */
package sa.quasaro.app.auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import sa.quasaro.app.auth.AuthEvent.BackToPhone
import sa.quasaro.app.auth.AuthEvent.CodeSubmitted
import sa.quasaro.app.auth.AuthEvent.PhoneSubmitted
import sa.quasaro.app.auth.AuthEvent.ResendRequested
import sa.quasaro.app.auth.AuthEvent.ResendTicked
import sa.quasaro.app.auth.AuthEvent.VerifyFailed
import sa.quasaro.app.auth.AuthReducer.reduce
import sa.quasaro.app.auth.AuthState.EnteringOtp
import sa.quasaro.app.auth.AuthState.EnteringPhone

class AuthRulesTest {

    @Test
    fun phoneRuleAndE164() {
        // Rejected inputs: wrong leading digit, eight digits, ten digits without a leading 0, and
        // empty.
        for (bad in listOf("412345678", "51234567", "5123456789", "")) {
            val s = reduce(EnteringPhone(bad), PhoneSubmitted) as EnteringPhone
            assertFalse(bad, s.submitting)
            assertTrue(bad, s.error!!.startsWith("الرقم غير صحيح"))
        }
        for (good in listOf("512345678", "0512345678")) {
            // The nine-digit and leading-0 forms both pass; submitting clears the earlier error
            // and keeps the number as typed.
            assertEquals(EnteringPhone(good, submitting = true), reduce(EnteringPhone(good, error = "x"), PhoneSubmitted))
            assertEquals("+966512345678", PhoneRules.toE164(good))
        }
        // toE164 does not validate gently: a number the phone rule rejects throws instead of being
        // converted.
        assertThrows(IllegalArgumentException::class.java) { PhoneRules.toE164("412345678") }
    }

    @Test
    fun codeScreen() {
        val otp = EnteringOtp("+966512345678", code = "12345")
        // A five-digit code cannot be submitted, so the state comes back unchanged.
        assertSame(otp, reduce(otp, CodeSubmitted))
        assertEquals(otp.copy(code = "123456", submitting = true), reduce(otp.copy(code = "123456", error = "x"), CodeSubmitted))
        assertEquals(
            otp.copy(code = "", error = "رمز التحقق غير صحيح"),
            reduce(otp.copy(code = "111111", submitting = true), VerifyFailed("رمز التحقق غير صحيح")),
        )
        // Two ticks from 1 end at 0, so the countdown does not go below zero.
        val ticked = reduce(reduce(otp.copy(resendInSec = 1), ResendTicked), ResendTicked) as EnteringOtp
        assertEquals(0, ticked.resendInSec)
        // Resend is refused while a code is being verified, even at zero.
        val busy = otp.copy(code = "123456", submitting = true, resendInSec = 0)
        assertSame(busy, reduce(busy, ResendRequested))
        // Going back yields a default EnteringPhone, so the number typed earlier is not kept.
        assertEquals(EnteringPhone(), reduce(otp, BackToPhone))
    }

    @Test
    fun authJson() {
        // Extra fields such as expires_in_sec are ignored when reading the challenge id.
        assertEquals("ch_1", AuthJson.challengeId("""{"challenge_id":"ch_1","expires_in_sec":300}"""))
        assertEquals(
            Session("at_1", "rt_1", 3600),
            AuthJson.session("""{"access_token":"at_1","refresh_token":"rt_1","expires_in_sec":3600,"token_type":"Bearer"}"""),
        )
        assertEquals("رمز التحقق غير صحيح", AuthJson.errorMessageAr("""{"error":{"message_ar":"رمز التحقق غير صحيح"}}"""))
        // A body that is not JSON, or JSON without message_ar, both fall back to GENERIC_ERROR_AR.
        assertEquals(AuthJson.GENERIC_ERROR_AR, AuthJson.errorMessageAr("<html>bad gateway</html>"))
        assertEquals(AuthJson.GENERIC_ERROR_AR, AuthJson.errorMessageAr("""{"error":{}}"""))
    }
}
