/*
 * Calls the three mock transports directly inside runTest, with no UI. The auth mock checks the
 * code, the work mock returns one offer and checks only the start code, and the onboarding mock
 * reports SUBMITTED after submit and APPROVED once its recorded submit time is more than ten
 * seconds old.
 */
package sa.quasaro.provider

import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.quasaro.app.auth.MockAuthTransport
import sa.quasaro.provider.net.MockWorkTransport
import sa.quasaro.provider.onboarding.ApplicationStatus
import sa.quasaro.provider.onboarding.MockOnboardingTransport

// Under Robolectric: runTest outside it loads android.os.Build on the plain class path and breaks
// the Robolectric tests that run after it in the same JVM.
@RunWith(RobolectricTestRunner::class)
class MockTransportsTest {
    @Test
    fun authAcceptsAnyNumberAndOnlyTheDemoCode() = runTest {
        val auth = MockAuthTransport()
        assertTrue(auth.requestOtp("+966500000000").isSuccess)
        assertTrue(auth.verifyOtp("+966500000000", "123456").isSuccess)
        // The empty code is the only wrong code tried here, and the failure comes back as a failed
        // Result rather than a thrown exception.
        assertTrue(auth.verifyOtp("+966500000000", "").isFailure)
    }

    @Test
    fun workOffersOneJobAndChecksOnlyTheStartCode() = runTest {
        val work = MockWorkTransport()
        assertEquals(listOf("SA-DEMO01"), work.offers().getOrThrow().map { it.jobId })
        // Accept, variation (even with a negative amount) and complete all succeed for any id. Of
        // the calls tried here, start is the one whose argument is checked.
        assertTrue(work.accept("any").isSuccess && work.proposeVariation("x", "سبب", -1).isSuccess && work.complete("x").isSuccess)
        assertTrue(work.start("x", "4271").isSuccess)
        assertEquals("رمز البدء غير صحيح، اطلبه من العميل مرة ثانية", work.start("x", "0000").exceptionOrNull()?.message)
    }

    @Test
    fun onboardingReadsSubmittedThenApprovedAfterTenSeconds() = runTest {
        val onboarding = MockOnboardingTransport()
        assertNull(onboarding.status().getOrThrow())
        assertEquals(ApplicationStatus("SUBMITTED", null), onboarding.submit("سارة", "تكييف", setOf("id")).getOrThrow())
        assertEquals("SUBMITTED", onboarding.status().getOrThrow()?.state)
        // Moves the private submit time back by 10,001 ms through reflection, so status() sees
        // more than ten seconds gone without the test sleeping. Renaming that field makes this
        // line throw NoSuchFieldException.
        MockOnboardingTransport::class.java.getDeclaredField("submittedAtMs") // stand for ten seconds passing
            .apply { isAccessible = true }.set(onboarding, System.currentTimeMillis() - 10_001)
        assertEquals("APPROVED", onboarding.status().getOrThrow()?.state)
    }
}
