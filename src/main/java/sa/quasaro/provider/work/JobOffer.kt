/*
 * Describes one job offer: service, district, distance in kilometres and displayed payout.
 */
package sa.quasaro.provider.work

data class JobOffer(
    val jobId: String,
    val serviceLabelAr: String,
    val district: String,
    val distanceKm: Double,
    /** Payout as displayed. */
    val payoutFormattedAr: String,
)
