/*
 * Tests WorkCoordinator with a recording fake transport under the coroutine test scheduler. Events
 * pass through the reducer, and each step the reducer accepts sends exactly one transport call, in
 * dispatch order; ignored events send nothing. A failed call rolls the state back. Offer polling
 * runs every offersPollMs, stops while a job is held and resumes after a rollback. backgroundScope
 * lets the polling loop be cancelled when each test ends.
 */
package sa.quasaro.provider.net

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.quasaro.app.net.ApiFailure
import sa.quasaro.provider.work.JobOffer
import sa.quasaro.provider.work.WorkEvent
import sa.quasaro.provider.work.WorkState
import sa.quasaro.provider.work.WorkStatus

/**
 * Under Robolectric although it needs no Android: in a plain JVM, kotlinx-coroutines probes
 * android.os.Build on the first cancellation and leaves it broken for later Robolectric tests.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class WorkCoordinatorTest {
    private val offer = JobOffer("SA-1", "تنظيف مكيف", "الياسمين", 2.8, "117.57 ر.س")

    /** Records each call; the actions named in [failing] fail. */
    private class FakeTransport(private val offer: JobOffer) : WorkTransport {
        val calls = mutableListOf<String>()
        val failing = mutableSetOf<String>()
        var polls = 0

        // Each call is stored as its action word, a space and its key argument. failing is matched
        // against the first word only, so adding "accept" fails every accept.
        private fun answer(call: String): Result<Unit> {
            calls += call
            return if (call.substringBefore(' ') in failing) Result.failure(ApiFailure("رفض")) else Result.success(Unit)
        }

        override suspend fun offers() = Result.success(listOf(offer)).also { polls++ }
        // Slower than the steps after it: they must still reach the server after it.
        override suspend fun accept(jobId: String) = run { delay(100); answer("accept $jobId") }
        override suspend fun enRoute(jobId: String) = answer("enRoute $jobId")
        override suspend fun arrived(jobId: String) = answer("arrived $jobId")
        override suspend fun start(jobId: String, code: String) = answer("start $code")
        override suspend fun proposeVariation(jobId: String, reasonAr: String, amountHalalas: Long) =
            answer("variation $reasonAr $amountHalalas")
        override suspend fun complete(jobId: String) = answer("complete $jobId")
    }

    @Test
    fun effectsOnlyWhenTheReducerMovedAndInOrder() = runTest {
        val t = FakeTransport(offer)
        val c = WorkCoordinator(backgroundScope, t, offersPollMs = 1_000)
        // Lets the first offers poll finish, so the state holds the offer before any event
        // arrives.
        runCurrent()
        // EnRoute before any accepted offer is ignored, and so is Arrived before EnRoute. Of the
        // EnRoute and Arrived taps that follow, only the first of each is sent.
        c.dispatch(WorkEvent.EnRouteTapped)
        c.dispatch(WorkEvent.OfferAccepted(offer, null))
        c.dispatch(WorkEvent.ArrivedTapped)
        c.dispatch(WorkEvent.EnRouteTapped)
        c.dispatch(WorkEvent.EnRouteTapped)
        c.dispatch(WorkEvent.ArrivedTapped)
        // Start goes out as soon as the code has four digits; three or five digits send nothing.
        c.dispatch(WorkEvent.StartCodeChanged("123"))
        c.dispatch(WorkEvent.StartCodeChanged("12345"))
        c.dispatch(WorkEvent.StartCodeChanged("1234"))
        // accept's 100 ms delay runs out here, and the calls queued behind it still reach the
        // transport after it, in order.
        advanceTimeBy(100); runCurrent()
        c.dispatch(WorkEvent.ProposeVariationTapped)
        // The submit with reason abc sends nothing. The submit after the longer reason sends once,
        // and repeating it sends nothing. The amount 150 goes out as 15000 halalas.
        c.dispatch(WorkEvent.VariationReasonChanged("abc"))
        c.dispatch(WorkEvent.VariationAmountChanged("150"))
        c.dispatch(WorkEvent.VariationSubmitted)
        c.dispatch(WorkEvent.VariationReasonChanged("ضغط الفريون ناقص"))
        c.dispatch(WorkEvent.VariationSubmitted)
        c.dispatch(WorkEvent.VariationSubmitted)
        // Tapping complete twice gives one call and ends in Done with the offer's payout text.
        c.dispatch(WorkEvent.CompleteTapped("117.57 ر.س"))
        c.dispatch(WorkEvent.CompleteTapped("117.57 ر.س"))
        runCurrent()
        assertEquals(
            listOf("accept SA-1", "enRoute SA-1", "arrived SA-1", "start 1234", "variation ضغط الفريون ناقص 15000", "complete SA-1"),
            t.calls,
        )
        assertEquals(WorkState.Done("SA-1", "117.57 ر.س"), c.state.value)
    }

    @Test
    fun failedCallRollsBackAndPollingStopsOnAcceptAndResumesOnRollback() = runTest {
        val t = FakeTransport(offer)
        val c = WorkCoordinator(backgroundScope, t, offersPollMs = 1_000)
        val offers = WorkState.Offers(listOf(offer))
        runCurrent()
        // One poll at start plus one after 1,000 ms make two.
        assertEquals(offers, c.state.value)
        advanceTimeBy(1_000); runCurrent()
        assertEquals(2, t.polls)

        t.failing += "accept"
        // The state is Working as soon as the event is dispatched. The failing accept answers
        // after its 100 ms delay and rolls the state back to the same offers.
        c.dispatch(WorkEvent.OfferAccepted(offer, null))
        assertTrue(c.state.value is WorkState.Working)
        advanceTimeBy(100); runCurrent()
        assertEquals(offers, c.state.value)
        // The rollback brings polling back, so the count reaches four by this point.
        advanceTimeBy(1_000); runCurrent()
        assertEquals(4, t.polls)

        t.failing.clear()
        c.dispatch(WorkEvent.OfferAccepted(offer, null))
        // With accept succeeding, 5,000 ms pass without a poll, because polling stays off while a
        // job is held.
        advanceTimeBy(5_000); runCurrent()
        assertEquals(4, t.polls)
        t.failing += "enRoute"
        c.dispatch(WorkEvent.EnRouteTapped)
        runCurrent()
        // A failed enRoute puts the job back to ASSIGNED, its status before the tap.
        assertEquals(WorkStatus.ASSIGNED, (c.state.value as WorkState.Working).job.status)
    }
}
