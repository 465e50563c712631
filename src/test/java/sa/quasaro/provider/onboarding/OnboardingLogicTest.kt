/*
 * Tests OnboardingReducer as a pure function, the canSubmit rule of Filling, and
 * OnboardingCoordinator with a fake transport under the coroutine test scheduler. The reducer
 * turns a loaded status into the form, Approved or a status screen. It changes the form only while
 * Filling, and it opens editing only from NEEDS_MORE_INFO. The coordinator loads the status first
 * and tries again after a failed load. It sends one submit even when submit is tapped twice, and
 * it polls about every five seconds only while the decision is pending.
 */
package sa.quasaro.provider.onboarding

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.quasaro.provider.onboarding.OnboardingEvent as E
import sa.quasaro.provider.onboarding.OnboardingState as S

@OptIn(ExperimentalCoroutinesApi::class)
// Under Robolectric: coroutines on the plain JVM load android.os.Build and break later Robolectric tests.
@RunWith(RobolectricTestRunner::class)
class OnboardingLogicTest {
    private val required = setOf("NATIONAL_ID_OR_IQAMA", "PROFESSION_PROOF", "CRIMINAL_RECORD")
    /**
     * A form with name, trade and every required document, ready to submit.
     */
    private val ready = S.Filling(nameAr = "محمد", trade = "سباك", checkedDocs = required)
    private val pending = S.Status(ApplicationStatus("SUBMITTED", null))
    private fun reduce(s: S, e: E) = OnboardingReducer.reduce(s, e)

    @Test
    fun reducerEventsInAndOutOfFilling() {
        // A null status means no application yet, so the empty form shows. APPROVED maps to the
        // single Approved instance.
        assertEquals(S.Filling(), reduce(S.Loading, E.StatusLoaded(null)))
        assertSame(S.Approved, reduce(S.Loading, E.StatusLoaded(ApplicationStatus("APPROVED", null))))
        // StatusLoaded replaces even a form in progress.
        assertEquals(pending, reduce(S.Filling(), E.StatusLoaded(pending.status)))

        val failed = ready.copy(errorAr = "خطأ")
        // Each form edit clears errorAr, since the expected values carry no error.
        assertEquals(ready.copy(nameAr = "علي"), reduce(failed, E.NameChanged("علي")))
        assertEquals(ready.copy(trade = "كهربائي"), reduce(failed, E.TradePicked("كهربائي")))
        assertEquals(ready.copy(checkedDocs = required + "HEALTH_CARD"), reduce(failed, E.DocToggled("HEALTH_CARD")))
        // Toggling a ticked document unticks it.
        assertEquals(ready.copy(checkedDocs = required - "PROFESSION_PROOF"), reduce(ready, E.DocToggled("PROFESSION_PROOF")))
        assertEquals(ready.copy(submitting = true), reduce(ready, E.SubmitTapped))
        // SubmitTapped on a form that cannot be submitted returns it unchanged.
        assertEquals(S.Filling(nameAr = "محمد"), reduce(S.Filling(nameAr = "محمد"), E.SubmitTapped))
        // A failed submit ends submitting and keeps the fields, now with the error message.
        assertEquals(failed, reduce(ready.copy(submitting = true), E.SubmitFailed("خطأ")))
        assertEquals(pending, reduce(ready.copy(submitting = true), E.SubmitSucceeded(pending.status)))

        // Outside Filling the form events change nothing.
        listOf(E.NameChanged("x"), E.TradePicked("سباك"), E.DocToggled("HEALTH_CARD"), E.SubmitTapped, E.SubmitFailed("x"))
            .forEach { e -> listOf(S.Loading, pending, S.Approved).forEach { s -> assertSame(s, reduce(s, e)) } }
    }

    @Test
    fun editOnlyFromNeedsMoreInfo() {
        val more = S.Status(ApplicationStatus("NEEDS_MORE_INFO", "صورة الهوية غير واضحة"))
        // Editing opens an empty form carrying the reviewer's note. Every other state, REJECTED
        // included, returns itself.
        assertEquals(S.Filling(reviewNote = "صورة الهوية غير واضحة"), reduce(more, E.EditRequested))
        listOf(pending, S.Status(ApplicationStatus("REJECTED", null)), ready, S.Loading, S.Approved)
            .forEach { assertSame(it, reduce(it, E.EditRequested)) }
    }

    @Test
    fun canSubmitNeedsNameTradeAndEveryRequiredDocument() {
        assertTrue(ready.canSubmit) // optional documents left unticked
        // A name of only spaces counts as empty.
        assertFalse(ready.copy(nameAr = "  ").canSubmit)
        assertFalse(ready.copy(trade = null).canSubmit)
        // Ticking an optional document does not make up for a missing required one.
        required.forEach { assertFalse(ready.copy(checkedDocs = required - it + "HEALTH_CARD").canSubmit) }
        // A submit already in flight blocks another.
        assertFalse(ready.copy(submitting = true).canSubmit)
    }

    /**
     * status is a var so a test can change what the next load returns. statusCalls counts loads,
     * and sent records each submit.
     */
    private class Fake(var status: Result<ApplicationStatus?>) : OnboardingTransport {
        var statusCalls = 0
        val sent = mutableListOf<Triple<String, String, Set<String>>>()
        override suspend fun status() = status.also { statusCalls++ }
        override suspend fun submit(nameAr: String, trade: String, docs: Set<String>): Result<ApplicationStatus> {
            sent += Triple(nameAr, trade, docs)
            return Result.success(ApplicationStatus("SUBMITTED", null))
        }
    }

    @Test
    fun failedFirstLoadWaitsForTheStatusAndSubmitGoesOnce() = runTest {
        val fake = Fake(Result.failure(RuntimeException("offline")))
        val c = OnboardingCoordinator(backgroundScope, fake)
        runCurrent()
        assertEquals(S.Loading, c.state.value) // not the form: an application may be pending
        fake.status = Result.success(null)
        // 5,001 ms passes the retry delay, so the second load, now null, shows the form.
        advanceTimeBy(5_001)
        assertEquals(S.Filling(), c.state.value)
        listOf(E.NameChanged("محمد"), E.TradePicked("سباك"), *required.map { E.DocToggled(it) }.toTypedArray())
            .forEach(c::dispatch)
        // Both taps are dispatched before the coroutine runs. The first sets submitting, which
        // makes canSubmit false for the second, so only one submit is sent.
        c.dispatch(E.SubmitTapped)
        c.dispatch(E.SubmitTapped)
        runCurrent()
        assertEquals(listOf(Triple("محمد", "سباك", required)), fake.sent)
        assertEquals(pending, c.state.value)
    }

    @Test
    fun pollsOnlyWhileTheDecisionIsPending() = runTest {
        val fake = Fake(Result.success(null))
        val c = OnboardingCoordinator(backgroundScope, fake)
        // Twenty seconds on the form bring no further load beyond the first.
        advanceTimeBy(20_001)
        assertEquals(1, fake.statusCalls) // the form: no polling
        // A pending status dispatched by hand starts polling, and the next poll five seconds later
        // returns NEEDS_MORE_INFO.
        c.dispatch(E.StatusLoaded(ApplicationStatus("UNDER_REVIEW", null)))
        fake.status = Result.success(ApplicationStatus("NEEDS_MORE_INFO", "أرفق صورة أوضح"))
        advanceTimeBy(5_000)
        assertEquals(2, fake.statusCalls)
        assertEquals(S.Status(ApplicationStatus("NEEDS_MORE_INFO", "أرفق صورة أوضح")), c.state.value)
        // That decision stops polling, so no calls come in the next 20 seconds.
        advanceTimeBy(20_000)
        assertEquals(2, fake.statusCalls) // decided: polling stops
    }
}
