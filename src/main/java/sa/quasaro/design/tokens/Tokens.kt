/*
 * Defines the light and dark palettes, each a NaseejColors built from 21 colors passed by
 * position, so an entry's role follows NaseejColors's parameter order and both lists must keep the
 * same order and count.
 */
package sa.quasaro.design.tokens

import androidx.compose.ui.graphics.Color

/**
 * Surface, text, and semantic colors per theme.
 */

val lightColors = NaseejColors(
    Color(0xFFFFFFFF),
    Color(0xFFFFFFFF),
    Color(0xFFF8FAFC),
    Color(0xFF0F172A),
    Color(0xFF0F172A),
    Color(0xFF334155),
    Color(0xFF64748B),
    Color(0xFFFFFFFF),
    Color(0xFFFFFFFF),
    Color(0xFFE2E8F0),
    Color(0xFFCBD5E1),
    Color(0xFF2563EB),
    Color(0xFF2563EB),
    Color(0xFF1D4ED8),
    Color(0xFFF59E0B),
    Color(0xFFD97706),
    Color(0xB30F172A),
    Color(0xFF16A34A),
    Color(0xFFD97706),
    Color(0xFFDC2626),
    Color(0xFF2563EB)
)

/**
 * Dark counterpart, aligned slot for slot with lightColors; its seventeenth entry, like light's,
 * has a partial alpha byte.
 */
val darkColors = NaseejColors(
    Color(0xFF0F172A),
    Color(0xFF1E293B),
    Color(0xFF020617),
    Color(0xFFF8FAFC),
    Color(0xFFF8FAFC),
    Color(0xFFCBD5E1),
    Color(0xFF64748B),
    Color(0xFFFFFFFF),
    Color(0xFF0F172A),
    Color(0xFF334155),
    Color(0xFF64748B),
    Color(0xFF3B82F6),
    Color(0xFF3B82F6),
    Color(0xFF2563EB),
    Color(0xFFF59E0B),
    Color(0xFFD97706),
    Color(0xCC020617),
    Color(0xFF22C55E),
    Color(0xFFF59E0B),
    Color(0xFFEF4444),
    Color(0xFF3B82F6)
)
