/*
 * Holds an earnings summary of totals, rating figures and per-job rows.
 */
package sa.quasaro.provider.tabs

data class EarningsData(
    val totalFormattedAr: String,
    val completedCount: Int,
    val ratingAverage: Double,
    val ratingCount: Long,
    val rows: List<Row>,
) {
    /**
     * One job's row, with service and payout already held as strings.
     */
    data class Row(val jobId: String, val serviceAr: String, val payoutAr: String)
}
