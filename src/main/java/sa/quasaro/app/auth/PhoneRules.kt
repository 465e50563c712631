package sa.quasaro.app.auth

/**
 * Saudi mobile number rules.
 *
 * Accepted user-typed forms: `05XXXXXXXX` and `5XXXXXXXX`.
 * Stored/sent form: E.164, `+9665XXXXXXXX`.
 */
object PhoneRules {
    const val LOCAL_LENGTH = 10   // 05 + 8 digits
    const val LOCAL_PREFIX = "05"

    /** Live validity as the user types (digits only). */
    fun looksValid(digitsOnly: String): Boolean = Regex("""^0?5\d{8}$""").matches(digitsOnly)

    /** Normalize a valid local number to E.164. Caller must pre-validate. */
    fun toE164(digitsOnly: String): String {
        // Throws IllegalArgumentException for any input looksValid rejects.
        require(looksValid(digitsOnly)) { "pre-validation must pass first" }
        // Only one leading zero is removed: "0512345678" becomes "512345678", giving
        // "+966512345678".
        val national = digitsOnly.removePrefix("0")   // 5XXXXXXXX
        return "+966$national"
    }
}
