/*
 * Plain JVM tests for SaudiPhone: digit normalization, the validity rule, and converting to the
 * ten-digit local form.
 */
package sa.quasaro.design.component

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SaudiPhoneTest {
    @Test
    fun normalizesValidatesAndFormats() {
        // Arabic-Indic digits become ASCII, and spaces and dashes are dropped.
        assertEquals("0512345678", SaudiPhone.normalize("٠٥١ 234-5678"))
        // An eleven-digit input is cut to its first ten digits.
        assertEquals("0512345678", SaudiPhone.normalize("05123456789"))
        assertTrue(SaudiPhone.isValid("0512345678") && SaudiPhone.isValid("512345678"))
        assertFalse(SaudiPhone.isValid("0412345678") || SaudiPhone.isValid("51234567"))
        // toLocal adds the leading 0 to a nine-digit number and leaves a ten-digit one as it is.
        assertEquals("0512345678", SaudiPhone.toLocal("512345678"))
        assertEquals("0512345678", SaudiPhone.toLocal("0512345678"))
    }
}
