package sa.quasaro.provider.net

import sa.quasaro.provider.work.JobOffer

interface WorkTransport {
    /** Waiting offers for this provider. */
    suspend fun offers(): Result<List<JobOffer>>

    suspend fun accept(jobId: String): Result<Unit>

    /** Begins the visit with the given start code. */
    suspend fun start(jobId: String, code: String): Result<Unit>

    suspend fun complete(jobId: String): Result<Unit>

    /**
     * amountHalalas is in halalas, a hundredth of a riyal, so 15000 means 150.00 riyals.
     */
    suspend fun proposeVariation(
        jobId: String,
        reasonAr: String,
        amountHalalas: Long,
    ): Result<Unit>

    suspend fun enRoute(jobId: String): Result<Unit>

    suspend fun arrived(jobId: String): Result<Unit>
}
