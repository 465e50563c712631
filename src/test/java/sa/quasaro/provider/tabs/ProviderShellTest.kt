/*
 * Each test starts from signedInOnOffers, which approves the provider, saves a session and waits
 * for the offers tab. From there the tests walk the tab bar, the account tab's switches and pages,
 * account deletion and sign-out, the earnings cards and their reports, and the settings screen.
 * Server state is set through control calls and read back from /_control/state.
 */
package sa.quasaro.provider.tabs

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.espresso.Espresso
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.quasaro.app.auth.Session
import sa.quasaro.app.auth.SessionStore
import sa.quasaro.app.shell.ProfilePref
import sa.quasaro.app.shell.ThemeMode
import sa.quasaro.app.shell.ThemePref
import sa.quasaro.provider.MainActivity
import sa.quasaro.provider.approvedProvider
import sa.quasaro.provider.completeJob
import sa.quasaro.provider.control
import sa.quasaro.provider.shows
import sa.quasaro.provider.waitFor
import sa.quasaro.provider.waitForText

/** The tabs, the account tab and the settings screen as Root joins them, for an approved provider. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProviderShellTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so the activity is looked up at each use after the rule has launched it, not when
     * the test object is built.
     */
    private val ctx get() = rule.activity

    /** Signed in (saved session) and approved, on the work tab. */
    private fun signedInOnOffers() {
        approvedProvider()
        SessionStore.save(Session("at_test", "rt_test", 3600))
        rule.mainClock.advanceTimeBy(4000)
        rule.waitForText("الطلبات المتاحة")
    }

    /**
     * Zero-based: in these tests index 0 is the availability switch and 1 is the theme switch.
     */
    private fun switch(n: Int) =
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch))[n]

    @Test
    fun tabsAndAccount() {
        ProfilePref.save(ctx, "محمد العتيبي")
        ProfilePref.savePhone(ctx, "+966512345678")
        signedInOnOffers()
        rule.onNodeWithText("الأرباح").performClick()
        rule.waitForText("صافي أرباحك")
        rule.onNodeWithText("حسابي").performClick()
        rule.onNodeWithText("محمد العتيبي").assertExists()
        rule.onNodeWithText("+966512345678").assertExists()

        // Availability flips at once and is saved on the server.
        switch(0).performClick()
        rule.onNodeWithText("غير متاح").assertExists()
        // The label changes before the server does, so the test polls the control state until
        // dispatchable is false.
        rule.waitFor { control("GET", "/_control/state").contains("\"dispatchable\":false") }

        rule.onNodeWithText("الأرباح والمدفوعات").performClick()
        rule.waitForText("صافي أرباحك")
        rule.onNodeWithText("حسابي").performClick()

        switch(1).performClick()
        // Read back right after the click with no wait, so the choice must already be saved when
        // the click returns.
        assertEquals(ThemeMode.DARK, ThemePref.load(ctx))

        // Each pair is a row's label and a text that only its page shows; after pressBack and
        // waitForIdle that text must be gone again.
        for ((row, body) in listOf("تواصل مع الدعم" to "قنوات التواصل", "الشروط والأحكام" to "العلاقة",
                "سياسة الخصوصية" to "ما نجمعه")) {
            rule.onNodeWithText(row).performClick()
            assertTrue(rule.shows(body))
            Espresso.pressBack()
            rule.waitForIdle()
            assertTrue(!rule.shows(body))
        }

        rule.onNodeWithText("حذف الحساب نهائيًا").performScrollTo().performClick()
        rule.waitForText("نعم، احذف حسابي")
        rule.onNodeWithText("تراجع").performClick()
        rule.waitFor { !rule.shows("نعم، احذف حسابي") }
        // Backing out of the deletion prompt keeps the saved session.
        assertNotNull(SessionStore.current)

        rule.onNodeWithText("تسجيل الخروج").performClick()
        // Logout clears the session at once; the sign-in screen appears only after the clock moves
        // forward.
        assertNull(SessionStore.current)
        rule.mainClock.advanceTimeBy(4000)
        rule.waitForText("أرسل رمز التحقق")
    }

    /** Opens the n-th earnings card's report (newest first, as the server orders them). */
    private fun openReport(n: Int, showing: String) {
        rule.onAllNodesWithText("فتح التقرير")[n].performClick()
        rule.waitForText(showing)
    }

    @Test
    fun earningsCardOpensThatJobsReport() {
        signedInOnOffers()
        completeJob("SA-7K2M41", "4271",
            """{"reason_ar":"تغيير محبس تالف","items":[{"label_ar":"تغيير محبس تالف","qty":1,"unit_price_halalas":15000}]}""")
        completeJob("SA-3P9Q58", "8306")
        control("POST", "/_control/jobs/SA-7K2M41/rating", """{"stars":4}""")
        rule.onNodeWithText("الأرباح").performClick()
        rule.waitForText("صافي أرباحك")

        // The server lists completed jobs newest first, so SA-7K2M41, completed first, is the
        // second card.
        openReport(1, "رقم الطلب SA-7K2M41")
        // The 150.00 is the extra-work item, 15000 halalas × 1, and "4 من 5" is the 4-star rating.
        for (text in listOf("تنظيف مكيف سبليت", "الياسمين", "تغيير محبس تالف", "150.00 ر.س", "4 من 5")) assertTrue(text, rule.shows(text))
        assertFalse(rule.shows("SA-3P9Q58"))
        Espresso.pressBack()
        rule.waitFor { !rule.shows("تقرير الطلب") }
        assertTrue(rule.shows("صافي أرباحك"))

        openReport(0, "رقم الطلب SA-3P9Q58")
        // SA-3P9Q58 has no rating and no extra work, so neither shows.
        assertTrue(rule.shows("لم يقيّم العميل هذا الطلب بعد"))
        assertFalse(rule.shows("تغيير محبس تالف"))
        rule.onNodeWithText("رجوع").performClick()
        rule.waitFor { !rule.shows("تقرير الطلب") }
    }

    @Test
    fun refusedReportShowsTheServerMessageAndBackCloses() {
        signedInOnOffers()
        completeJob("SA-7K2M41", "4271")
        rule.onNodeWithText("الأرباح").performClick()
        rule.waitForText("فتح التقرير")
        // The server answers 404 for the report of any job that is not COMPLETED, and the report
        // screen is expected to show that message.
        control("POST", "/_control/reset") // the job is an open offer again: no report
        openReport(0, "لا يوجد تقرير لهذا الطلب")
        assertFalse(rule.shows("رقم الطلب"))
        Espresso.pressBack()
        rule.waitFor { !rule.shows("تقرير الطلب") }
        assertTrue(rule.shows("صافي أرباحك"))
    }

    @Test
    fun settingsFromOffers() {
        signedInOnOffers()
        rule.onNodeWithText("الإعدادات").performClick()
        rule.onNodeWithText("نسيج · الإصدار 0.1.0").assertExists()
        // Each chip is saved the moment it is tapped, ending on the system setting.
        for ((chip, mode) in listOf("داكن" to ThemeMode.DARK, "فاتح" to ThemeMode.LIGHT, "تلقائي" to ThemeMode.SYSTEM)) {
            rule.onNodeWithText(chip).performClick()
            assertEquals(mode, ThemePref.load(ctx))
        }
        rule.onNodeWithText("رجوع").performClick()
        rule.waitForText("الطلبات المتاحة")

        rule.onNodeWithText("الإعدادات").performClick()
        rule.onNodeWithText("تسجيل الخروج").performClick()
        assertNull(SessionStore.current)
        rule.mainClock.advanceTimeBy(4000)
        rule.waitForText("أرسل رمز التحقق")
    }
}
