/*
 * Unit tests for WorkReducer.reduce with no Android involved. Each test builds a state, folds
 * events through the reducer and checks the result. assertSame is used where an event must be
 * ignored and give back the very same state object.
 */
package sa.quasaro.provider.work

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import sa.quasaro.provider.work.WorkEvent.ArrivedTapped
import sa.quasaro.provider.work.WorkEvent.EnRouteTapped

class WorkReducerTest {
    private val offer = JobOffer("SA-1", "تنظيف مكيف", "الياسمين", 2.8, "117.57 ر.س")

    private fun at(status: WorkStatus) = WorkState.Working(ActiveJob("SA-1", "تنظيف مكيف", null, status))

    /**
     * Applies the events left to right, each to the previous result; with no events the state
     * comes back unchanged.
     */
    private fun reduce(state: WorkState, vararg events: WorkEvent) = events.fold(state, WorkReducer::reduce)

    /**
     * Fails the test with a ClassCastException when the state is not Working.
     */
    private fun WorkState.job() = (this as WorkState.Working).job

    @Test
    fun eachStepOnlyFromTheOneBefore() {
        val offers = WorkState.Offers(listOf(offer))
        // Events out of order are ignored: an offer list cannot go en route, and an assigned job
        // can neither arrive nor take a start code.
        assertSame(offers, reduce(offers, EnRouteTapped))
        val assigned = reduce(offers, WorkEvent.OfferAccepted(offer, null))
        assertEquals(WorkStatus.ASSIGNED, assigned.job().status)
        assertEquals("117.57 ر.س", assigned.job().payoutFormattedAr)
        assertSame(assigned, reduce(assigned, ArrivedTapped))
        assertSame(assigned, reduce(assigned, WorkEvent.StartCodeChanged("1234")))
        val enRoute = reduce(assigned, EnRouteTapped)
        assertEquals(WorkStatus.EN_ROUTE, enRoute.job().status)
        assertSame(enRoute, reduce(enRoute, EnRouteTapped))
        assertEquals(WorkStatus.ARRIVED, reduce(enRoute, ArrivedTapped).job().status)
    }

    @Test
    fun startCodeIsCutToFourAndAFailedStartClearsIt() {
        // Input longer than four characters is cut, so "12345" keeps "1234".
        val typed = reduce(at(WorkStatus.ARRIVED), WorkEvent.StartCodeChanged("12345"))
        assertEquals("1234", typed.job().startCodeEntry)
        val rejected = reduce(typed, WorkEvent.StartRejected("رمز البدء غير صحيح"))
        assertEquals("", rejected.job().startCodeEntry)
        assertEquals("رمز البدء غير صحيح", rejected.job().startCodeError)
        // Typing again clears the rejection message.
        assertEquals(null, reduce(rejected, WorkEvent.StartCodeChanged("4")).job().startCodeError)
        assertEquals(WorkStatus.IN_PROGRESS, reduce(typed, WorkEvent.StartAccepted).job().status)
    }

    @Test
    fun variationNeedsFourCharactersAndAnAmountAndClosingKeepsTheDraft() {
        // The extra-work sheet opens only once the job is in progress.
        assertFalse(reduce(at(WorkStatus.ARRIVED), WorkEvent.ProposeVariationTapped).job().proposingVariation)
        val open = reduce(at(WorkStatus.IN_PROGRESS), WorkEvent.ProposeVariationTapped)
        // A three-character reason with an amount, and a four-character reason with no amount,
        // each leave the sheet open on submit.
        val short = reduce(open, WorkEvent.VariationReasonChanged("abc"), WorkEvent.VariationAmountChanged("150"))
        assertTrue(reduce(short, WorkEvent.VariationSubmitted).job().proposingVariation)
        val noAmount = reduce(open, WorkEvent.VariationReasonChanged("abcd"))
        assertTrue(reduce(noAmount, WorkEvent.VariationSubmitted).job().proposingVariation)

        val closed = reduce(short, WorkEvent.VariationSheetClosed).job()
        // Closing keeps both draft fields; a valid submit empties them and closes the sheet.
        assertEquals(false to ("abc" to "150"), closed.proposingVariation to (closed.variationReason to closed.variationAmountDigits))
        val sent = reduce(short, WorkEvent.VariationReasonChanged("abcd"), WorkEvent.VariationSubmitted).job()
        assertEquals(false to ("" to ""), sent.proposingVariation to (sent.variationReason to sent.variationAmountDigits))
    }

    @Test
    fun completeOnlyInProgress() {
        val arrived = at(WorkStatus.ARRIVED)
        // Completion is ignored before IN_PROGRESS; from IN_PROGRESS it yields Done with the job
        // id and the payout text.
        assertSame(arrived, reduce(arrived, WorkEvent.CompleteTapped("95.00 ر.س")))
        assertEquals(
            WorkState.Done("SA-1", "95.00 ر.س"),
            reduce(at(WorkStatus.IN_PROGRESS), WorkEvent.CompleteTapped("95.00 ر.س")),
        )
    }
}
