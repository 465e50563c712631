package sa.quasaro.design.component

/**
 * Saudi mobile number handling. Normalizes Arabic-Indic digits to
 * ASCII and validates the common Saudi mobile prefix.
 */
public object SaudiPhone {
    public const val MAX_DIGITS: Int = 10

    /** Converts Arabic-Indic digits to ASCII, drops non-digits and caps length. */
    public fun normalize(raw: String): String {
        // Only U+0660–U+0669 are mapped, by offset from U+0660. Every other character, including
        // digits from other scripts, is dropped.
        val ascii = raw.mapNotNull { ch ->
            when (ch) {
                in '\u0660'..'\u0669' -> ('0' + (ch - '\u0660'))
                in '0'..'9' -> ch
                else -> null
            }
        }.joinToString("")
        // The cap applies after filtering, so spaces and separators never count toward the ten
        // digits.
        return ascii.take(MAX_DIGITS)
    }

    /** True for 0 5 xxxxxxxx or 5 xxxxxxxx (local or without the leading zero). */
    public fun isValid(digits: String): Boolean = Regex("^0?5\\d{8}$").matches(digits)

    /** Returns the Saudi local format starting with 0. */
    public fun toLocal(digits: String): String = if (digits.startsWith("0")) digits else "0$digits"
}
