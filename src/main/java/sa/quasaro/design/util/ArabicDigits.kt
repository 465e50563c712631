/*
 * Maps each Arabic-Indic or Eastern Arabic-Indic digit to its ASCII digit, one character for one,
 * leaving others unchanged; isAllDigits checks through that mapping.
 */
package sa.quasaro.design.util

/**
 * Arabic digit handling. Arabic-Indic numerals (٠-٩) and Eastern
 * Arabic-Indic numerals (۰-۹) are normalized to ASCII digits here.
 */
object ArabicDigits {
    private const val ARABIC_ZERO = '\u0660' // ٠
    private const val EXTENDED_ZERO = '\u06F0' // ۰

    fun normalize(input: String): String {
        val sb = StringBuilder(input.length)
        for (ch in input) {
            sb.append(
                when {
                    // Offset from zero, e.g. U+0663 minus U+0660 is 3, giving '3'.
                    ch in ARABIC_ZERO..(ARABIC_ZERO + 9) -> ('0' + (ch - ARABIC_ZERO))
                    ch in EXTENDED_ZERO..(EXTENDED_ZERO + 9) -> ('0' + (ch - EXTENDED_ZERO))
                    else -> ch
                }
            )
        }
        return sb.toString()
    }

    /**
     * Guard needed: all returns true on an empty string.
     */
    fun isAllDigits(input: String): Boolean = input.isNotEmpty() && normalize(input).all { it in '0'..'9' }
}
