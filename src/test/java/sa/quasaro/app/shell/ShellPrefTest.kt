/*
 * Round-trips ThemePref and ProfilePref through SharedPreferences under Robolectric. The first
 * reads expect nothing stored yet.
 */
package sa.quasaro.app.shell

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellPrefTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun themeMissingOrStaleReadsAsSystem() {
        // Nothing stored reads as SYSTEM.
        assertEquals(ThemeMode.SYSTEM, ThemePref.load(ctx))
        ThemePref.save(ctx, ThemeMode.DARK)
        assertEquals(ThemeMode.DARK, ThemePref.load(ctx))
        // Writes an unknown mode name straight into the file and key ThemePref reads, using commit
        // so it is on disk before load. load must fall back to SYSTEM instead of throwing.
        ctx.getSharedPreferences("naseej_prefs", Context.MODE_PRIVATE).edit().putString("theme_mode", "AMOLED").commit()
        assertEquals(ThemeMode.SYSTEM, ThemePref.load(ctx))
    }

    @Test
    fun profileNameAndPhone() {
        assertNull(ProfilePref.name(ctx))
        assertNull(ProfilePref.phone(ctx))
        // The name is saved with surrounding spaces and read back trimmed.
        ProfilePref.save(ctx, "  محمد العتيبي ")
        ProfilePref.savePhone(ctx, "+966512345678")
        assertEquals("محمد العتيبي", ProfilePref.name(ctx))
        assertEquals("+966512345678", ProfilePref.phone(ctx))
    }
}
