package sa.quasaro.provider.work

/**
 * A job the provider has accepted; start-code and variation fields default to empty, so a new job
 * begins with no input.
 */
data class ActiveJob(
    val jobId: String,
    val serviceLabelAr: String,
    val notes: String?,
    val status: WorkStatus,
    val startCodeEntry: String = "",
    val startCodeError: String? = null,
    val proposingVariation: Boolean = false,
    /** Selected variation reason, empty until the provider picks one. */
    val variationReason: String = "",
    /** Additional amount as the provider typed it. */
    val variationAmountDigits: String = "",
    /** Payout of the accepted offer, as displayed. */
    val payoutFormattedAr: String = "",
)
