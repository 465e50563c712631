/*
 * Serves WorkTransport calls without any network: offers return at once, and each action except a
 * rejected start waits in ok() before succeeding.
 */
package sa.quasaro.provider.net

import kotlinx.coroutines.delay
import sa.quasaro.provider.work.JobOffer

// Offline mock transport: returns a fixed offer list and answers every
// action with success after a short fixed delay.
class MockWorkTransport : WorkTransport {

    /**
     * Always returns the same single offer, with no delay.
     */
    override suspend fun offers(): Result<List<JobOffer>> =
        Result.success(
            listOf(
                JobOffer(
                    jobId = "SA-DEMO01",
                    serviceLabelAr = "تنظيف مكيف سبليت",
                    district = "الياسمين",
                    distanceKm = 2.8,
                    payoutFormattedAr = "117.57 ر.س",
                ),
            ),
        )

    /**
     * No jobId is checked, so unknown ids succeed as well.
     */
    override suspend fun accept(jobId: String): Result<Unit> = ok()
    override suspend fun enRoute(jobId: String): Result<Unit> = ok()
    override suspend fun arrived(jobId: String): Result<Unit> = ok()

    // Only the fixed demo start code is accepted.
    override suspend fun start(jobId: String, code: String): Result<Unit> =
        if (code == "4271") ok()
        else Result.failure(IllegalArgumentException("رمز البدء غير صحيح، اطلبه من العميل مرة ثانية"))

    /**
     * Reason and amount are ignored, and every proposal succeeds.
     */
    override suspend fun proposeVariation(
        jobId: String,
        reasonAr: String,
        amountHalalas: Long,
    ): Result<Unit> = ok()

    override suspend fun complete(jobId: String): Result<Unit> = ok()

    /**
     * Suspends without blocking the caller's thread.
     */
    private suspend fun ok(): Result<Unit> =
        run { delay(FEEL_MS); Result.success(Unit) }

    private companion object {
        /**
         * Milliseconds passed to delay, so each successful action takes about 400 ms, while a
         * wrong start code fails immediately.
         */
        const val FEEL_MS = 400L
    }
}
