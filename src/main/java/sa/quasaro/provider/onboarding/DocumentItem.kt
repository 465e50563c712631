/*
 * One document entry: a kind code, an Arabic label, and whether it is required.
 */
package sa.quasaro.provider.onboarding

data class DocumentItem(
    val kind: String,
    val labelAr: String,
    val required: Boolean,
)
