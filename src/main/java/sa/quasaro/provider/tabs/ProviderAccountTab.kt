/*
 * Renders a provider's account screen as one scrolling column of cards: profile header, an
 * availability switch, an earnings link, a dark-mode switch, support and legal rows, and logout
 * and delete buttons. Theme changes, earnings navigation and logout go back to the caller through
 * the lambda parameters. Availability is flipped locally and then handed, with its state holders,
 * to postDispatchable in a coroutine. Three overlays are composed after the column: a
 * delete-confirmation sheet, a legal screen shown while legal is non-null, and a notice. Two
 * private helpers draw a tappable row with a trailing arrow and a one-pixel separator.
 */
package sa.quasaro.provider.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import sa.quasaro.app.shell.ProfilePref
import sa.quasaro.app.shell.ThemeMode
import sa.quasaro.design.Brand
import sa.quasaro.design.Naseej
import sa.quasaro.design.component.NoticeData
import sa.quasaro.design.component.SnButton
import sa.quasaro.design.component.SnButtonVariant
import sa.quasaro.design.component.SnCard
import sa.quasaro.design.component.SnNotice
import sa.quasaro.design.component.SnSheet
import sa.quasaro.design.component.SnSwitch
import sa.quasaro.design.component.SnText
import sa.quasaro.design.icons.SnIcon
import sa.quasaro.design.icons.SnIconName
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/** حساب المزوّد: بروفايل، متاح للطلبات،
 *  الأرباح والمدفوعات، دعم، شروط، خروج. */
@Composable
fun ProviderAccountTab(
    themeMode: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    onOpenEarnings: () -> Unit,
    onLogout: () -> Unit,
) {
    val c = Naseej.colors
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Read once and kept by remember, so a profile change made while this screen is shown does not
    // appear until it re-enters composition; a null name falls back to the fixed Arabic label.
    val name = remember { ProfilePref.name(context) ?: "فني نسيج" }
    val phone = remember { ProfilePref.phone(context) ?: "" }
    // Kept as the MutableState object rather than only a delegate, so the same holder can be
    // passed to postDispatchable and written from the coroutine. It starts as true on each entry
    // into composition and is not loaded from anywhere here.
    val dispatchableState = remember { mutableStateOf(true) }
    var dispatchable by dispatchableState
    // Passed to postDispatchable like dispatchableState; a non-null value is what SnNotice at the
    // bottom shows.
    val noticeState = remember { mutableStateOf<NoticeData?>(null) }
    var notice by noticeState
    var confirmDelete by remember { mutableStateOf(false) }
    // Holds one of the keys "support", "terms" or "privacy" set by the rows below, and null means
    // no legal screen is open.
    var legal by remember { mutableStateOf<String?>(null) }
    // SYSTEM follows the device. For example, SYSTEM on a dark device gives true, so the switch
    // shows checked. Toggling it then stores LIGHT or DARK, never SYSTEM, so this screen cannot
    // return the app to following the device.
    val effectiveDark = themeMode == ThemeMode.DARK ||
            (themeMode == ThemeMode.SYSTEM && isSystemInDarkTheme())

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(Space.s5),
        verticalArrangement = Arrangement.spacedBy(Space.s3),
    ) {
        // ---- البروفايل ----
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The avatar shows only the first character of name, in white on a brand-blue circle.
            Box(
                modifier = Modifier.size(56.dp).background(Brand.logoBlue, CircleShape),
                contentAlignment = Alignment.Center,
            ) { SnText(name.take(1), TypeScale.h2, color = Color.White) }
            Spacer(Modifier.width(Space.s3))
            Column(modifier = Modifier.weight(1f)) {
                SnText(name, TypeScale.h2)
                // The phone number is forced left-to-right so its digits and any leading plus sign
                // keep their order inside the right-to-left layout.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    SnText(phone, TypeScale.caption, color = c.contentSecondary)
                }
            }
        }

        // ---- متاح للطلبات ----
        SnCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon, its fill and its tint all follow dispatchable. A bolt in the success
                // colour means available, and a muted moon means not.
                SnIcon(
                    if (dispatchable) SnIconName.Bolt else SnIconName.Moon, filled = dispatchable, size = 22.dp,
                    tint = if (dispatchable) c.stateSuccess else c.contentMuted,
                )
                Spacer(Modifier.width(Space.s3))
                Column(modifier = Modifier.weight(1f)) {
                    SnText(
                        if (dispatchable) "متاح للطلبات" else "غير متاح",
                        TypeScale.body,
                    )
                    SnText("أطفئه وقت الراحة — ما يوصلك أي عرض", TypeScale.caption,
                        color = c.contentMuted)
                }
                // Optimistic update: the switch flips at once, and on failure postDispatchable puts
                // it back to its previous value (!on) and raises an error notice.
                SnSwitch(checked = dispatchable, onCheckedChange = { on ->
                    dispatchable = on
                    scope.launch { postDispatchable(on, dispatchableState, noticeState) }
                })
            }
        }

        SnText("النشاط", TypeScale.overline, color = c.contentSecondary)
        SnCard {
            AccountRow(SnIconName.Wallet, "الأرباح والمدفوعات", onOpenEarnings)
        }

        // ---- التفضيلات ----
        SnText("التفضيلات", TypeScale.overline, color = c.contentSecondary)
        SnCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SnIcon(
                    if (effectiveDark) SnIconName.Moon else SnIconName.Sun, filled = effectiveDark, size = 22.dp,
                    tint = c.accentBrand,
                )
                Spacer(Modifier.width(Space.s3))
                SnText("الوضع الداكن", TypeScale.body, modifier = Modifier.weight(1f))
                // The switch reflects effectiveDark, and it reports a change only as an explicit
                // DARK or LIGHT choice.
                SnSwitch(
                    checked = effectiveDark,
                    onCheckedChange = { onThemeChange(if (it) ThemeMode.DARK else ThemeMode.LIGHT) },
                    thumbIcon = if (effectiveDark) SnIconName.Moon else SnIconName.Sun,
                )
            }
        }

        SnText("الدعم", TypeScale.overline, color = c.contentSecondary)
        SnCard {
            // These keys are passed unchanged to ProviderLegalScreen at the end of the function.
            AccountRow(SnIconName.Support, "تواصل مع الدعم") { legal = "support" }
            Divider()
            AccountRow(SnIconName.Document, "الشروط والأحكام") { legal = "terms" }
            Divider()
            AccountRow(SnIconName.ShieldCheck, "سياسة الخصوصية") { legal = "privacy" }
        }

        SnButton("تسجيل الخروج", onLogout, variant = SnButtonVariant.Ghost)
        // This button only opens the confirmation sheet; nothing further happens until the sheet's
        // confirm button is pressed.
        SnButton("حذف الحساب نهائيًا", { confirmDelete = true },
            variant = SnButtonVariant.Ghost)

        // The extra bottom space keeps the last button clear of the end of the scroll area.
        Spacer(Modifier.height(Space.s8))
    }

    // The sheet is composed outside the scrolling Column, so it overlays the screen instead of
    // scrolling with the content. Dismissing it or pressing the undo button simply clears
    // confirmDelete.
    SnSheet(visible = confirmDelete, onDismiss = { confirmDelete = false }) {
        SnText("حذف الحساب نهائيًا؟", TypeScale.h3)
        Spacer(Modifier.height(Space.s2))
        SnText(
            "تُحذف بياناتك ويتوقف وصول الطلبات — أرباحك المستحقة تُحوّل لك " +
                "خلال ٧ أيام",
            TypeScale.body, color = c.contentSecondary,
        )
        Spacer(Modifier.height(Space.s4))
        // The sheet is closed before onLogout runs, so it is not left visible if the caller keeps
        // this composable on screen.
        SnButton("نعم، احذف حسابي", onClick = {
            confirmDelete = false
            onLogout()
        })
        Spacer(Modifier.height(Space.s2))
        SnButton("تراجع", onClick = { confirmDelete = false }, variant = SnButtonVariant.Ghost)
    }
    // The screen is shown only while legal is non-null, and its close callback resets legal to
    // null to remove it.
    legal?.let { key -> ProviderLegalScreen(key) { legal = null } }
    SnNotice(notice, onDismiss = { notice = null })
}

@Composable
private fun AccountRow(icon: SnIconName, label: String, onClick: () -> Unit) {
    val c = Naseej.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = Space.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SnIcon(icon, size = 22.dp, tint = c.accentBrand)
        Spacer(Modifier.width(Space.s3))
        SnText(label, TypeScale.body, modifier = Modifier.weight(1f))
        SnIcon(SnIconName.ArrowLeft, size = 18.dp, tint = c.contentMuted)
    }
}

@Composable
private fun Divider() {
    // A 1 dp box spanning the card width, drawn in the theme's subtle border colour, separates
    // adjacent AccountRows.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(Naseej.colors.borderSubtle),
    )
}
