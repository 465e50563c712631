/*
 * Holds fixed lists of onboarding documents and Arabic trade names, built once when the object is
 * first used.
 */
package sa.quasaro.provider.onboarding

object OnboardingCatalog {
    /**
     * Three entries are required and two are optional, and the list keeps the order written here.
     */
    val documents = listOf(
        DocumentItem("NATIONAL_ID_OR_IQAMA", "الهوية الوطنية أو الإقامة", required = true),
        DocumentItem("PROFESSION_PROOF", "إثبات المهنة", required = true),
        DocumentItem("CRIMINAL_RECORD", "صحيفة الحالة الجنائية", required = true),
        DocumentItem("HEALTH_CARD", "البطاقة الصحية", required = false),
        DocumentItem("DRIVING_LICENSE", "رخصة القيادة", required = false),
    )

    val trades = listOf("سباك", "كهربائي", "فني تكييف وتبريد")
}
