/*
 * Draws the settings screen as one scrolling column of cards: a header with a back button, a theme
 * picker, a read-only language card, an about card with the version, and a sign-out button. The
 * screen holds no state of its own. The caller passes the current theme in, and each tap goes back
 * out through the callbacks. The picker only shows a new selection once the caller recomposes with
 * a new themeMode.
 */
package sa.quasaro.app.shell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import sa.quasaro.design.Naseej
import sa.quasaro.design.component.SnButton
import sa.quasaro.design.component.SnButtonSize
import sa.quasaro.design.component.SnButtonVariant
import sa.quasaro.design.component.SnCard
import sa.quasaro.design.component.SnText
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/**
 * Settings — theme picker, language stub, about section and sign-out.
 */
@Composable
fun SettingsScreen(
    themeMode: ThemeMode,
    appVersion: String,
    onThemeChange: (ThemeMode) -> Unit,
    onBack: () -> Unit,
    onLogout: () -> Unit,
) {
    // Read once and shared by the secondary and muted captions in all three cards.
    val colors = Naseej.colors

    // verticalScroll comes before padding, so the padding sits inside the scrolled content and
    // scrolls along with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(Space.s5),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // weight(1f) makes the title take all remaining row width, which pushes the back
            // button to the row's end.
            SnText("الإعدادات", style = TypeScale.h1, modifier = Modifier.weight(1f))
            SnButton("رجوع", onClick = onBack, variant = SnButtonVariant.Ghost, size = SnButtonSize.Small)
        }

        Spacer(Modifier.height(Space.s5))

        // Theme picker
        SnCard {
            SnText("المظهر", style = TypeScale.overline, color = colors.contentSecondary)
            Spacer(Modifier.height(Space.s2))
            Row(
                horizontalArrangement = Arrangement.spacedBy(Space.s2),
            ) {
                // Every chip gets the same current mode, so the chip whose own mode matches it is
                // drawn as selected; a tap reports only that chip's mode.
                ThemeChip("تلقائي", ThemeMode.SYSTEM, themeMode, onThemeChange)
                ThemeChip("فاتح", ThemeMode.LIGHT, themeMode, onThemeChange)
                ThemeChip("داكن", ThemeMode.DARK, themeMode, onThemeChange)
            }
        }

        Spacer(Modifier.height(Space.s3))

        // Language stub
        SnCard {
            SnText("اللغة", style = TypeScale.overline, color = colors.contentSecondary)
            Spacer(Modifier.height(Space.s1))
            SnText("العربية", style = TypeScale.body)
            SnText(
                "English قادمة قريبًا",
                style = TypeScale.caption,
                color = colors.contentMuted,
            )
        }

        Spacer(Modifier.height(Space.s3))

        // About
        SnCard {
            SnText("عن التطبيق", style = TypeScale.overline, color = colors.contentSecondary)
            Spacer(Modifier.height(Space.s1))
            SnText("نسيج · الإصدار $appVersion", style = TypeScale.body)
            SnText(
                "سياسة الخصوصية والشروط على app.example",
                style = TypeScale.caption,
                color = colors.contentMuted,
            )
        }

        Spacer(Modifier.height(Space.s6))

        // Calls onLogout straight from the tap; this screen adds no confirmation step.
        SnButton(
            "تسجيل الخروج",
            onClick = onLogout,
            variant = SnButtonVariant.Danger,
        )
    }
}

/**
 * Chooses the Primary variant when the chip's mode equals current, otherwise Secondary. For
 * example, with current = DARK only the third chip above is Primary. Since the three chips use
 * distinct modes, at most one is highlighted.
 */
@Composable
private fun ThemeChip(
    label: String,
    mode: ThemeMode,
    current: ThemeMode,
    onSelect: (ThemeMode) -> Unit,
) {
    SnButton(
        label,
        onClick = { onSelect(mode) },
        variant = if (mode == current) SnButtonVariant.Primary else SnButtonVariant.Secondary,
        size = SnButtonSize.Small,
    )
}
