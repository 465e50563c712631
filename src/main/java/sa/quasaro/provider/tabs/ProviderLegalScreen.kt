/*
 * Shows fixed Arabic support, terms or privacy copy inside a full-screen dialog.
 * ProviderLegalScreen turns the kind string into a title and a list of heading-to-body pairs, then
 * passes one card per pair as content to DialogPage. DialogPage owns the dialog window, the
 * scrolling column and the header row. The back button and the dialog's dismiss request both call
 * the same onBack, so the caller decides how the page closes.
 */
package sa.quasaro.provider.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import sa.quasaro.design.Naseej
import sa.quasaro.design.component.SnBackButton
import sa.quasaro.design.component.SnCard
import sa.quasaro.design.component.SnText
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/** Support / Terms / Privacy — fixed Arabic copy, opened as a full-width Dialog. */
@Composable
fun ProviderLegalScreen(kind: String, onBack: () -> Unit) {
    // The kind is matched exactly, and anything other than "support" or "terms" falls through to
    // the privacy copy, including an empty string or a typo. Destructuring the Pair yields the
    // title and the section list.
    val (title, sections) = when (kind) {
        "support" -> "تواصل مع الدعم" to SUPPORT
        "terms" -> "الشروط والأحكام" to TERMS
        else -> "سياسة الخصوصية" to PRIVACY
    }
    // This lambda runs in DialogPage's ColumnScope, so the cards share the column's Space.s3
    // spacing and scroll together with the header.
    DialogPage(title, onBack) {
        // In each pair, first is the card heading and second is the body. The list order is the
        // on-screen order.
        sections.forEach { section ->
            SnCard {
                SnText(section.first, style = TypeScale.h3)
                Spacer(Modifier.height(Space.s2))
                SnText(
                    section.second,
                    style = TypeScale.body,
                    color = Naseej.colors.contentSecondary,
                )
            }
        }
        // This trailing spacer leaves extra room below the last card at the end of the scroll.
        Spacer(Modifier.height(Space.s8))
    }
}

/**
 * A full-width Dialog over the tabs: [title] with the back button, then [content], scrolled
 * together. Used by this screen and [ProviderReportScreen].
 */
@Composable
internal fun DialogPage(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Keep the host screen's layout direction inside the dialog window.
    val dir = LocalLayoutDirection.current
    // With usePlatformDefaultWidth set to false, the dialog window is no longer held to the
    // platform's default width. That lets fillMaxSize cover the screen. Back presses and outside
    // taps reach onBack through onDismissRequest.
    Dialog(
        onDismissRequest = onBack,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        CompositionLocalProvider(LocalLayoutDirection provides dir) {
            // The modifier order matters here. Because the background comes before verticalScroll,
            // it fills the viewport and stays still. Because the padding comes after it, the
            // padding belongs to the scrolled content and moves with it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Naseej.colors.surfaceBase)
                    .verticalScroll(rememberScrollState())
                    .padding(Space.s5),
                verticalArrangement = Arrangement.spacedBy(Space.s3),
            ) {
                // Giving the title weight(1f) lets a long title wrap while the back button keeps
                // its own size at the row's end. Under right-to-left direction, the title sits on
                // the right.
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    SnText(title, style = TypeScale.h1, modifier = Modifier.weight(1f))
                    SnBackButton(onBack)
                }
                content()
            }
        }
    }
}

/**
 * Each body is shown as-is, and each "\n" inside a body string becomes a line break in the card.
 */
private val SUPPORT = listOf(
    "قنوات التواصل" to "واتساب: 0000 000 55 966+\nالبريد: team@support.example\nفريق الفنيين متواجد يوميًا من ٨ صباحًا حتى ١٢ منتصف الليل.",
    "مشكلة في طلب؟" to "من صفحة الطلب أرسل بلاغًا وسيتواصل معك الفريق خلال ٢٤ ساعة. مستحقاتك محمية طوال فترة المراجعة.",
    "مواعيد التحويلات" to "أرباحك تتجمع في رصيدك وتُحوّل لحسابك البنكي كل أسبوع. أي تأخير عن ٣ أيام عمل تواصل معنا فورًا.",
)

/**
 * The numbered headings are plain text, so reordering this list does not renumber them.
 */
private val TERMS = listOf(
    "١. العلاقة" to "أنت فني مستقل تقدم خدماتك عبر منصة نسيج. المنصة تجلب الطلبات وتحصّل المدفوعات وتحوّل لك صافي أرباحك بعد عمولة المنصة المعلنة.",
    "٢. العمولة والأرباح" to "عمولة المنصة ٢٠٪ من صافي قيمة الخدمة بعد الضريبة. ما يظهر لك في عرض الطلب هو صافي ربحك — لا خصومات مفاجئة.",
    "٣. الالتزامات" to "الوصول في الموعد، تنفيذ العمل حسب الوصف، وعدم طلب أي مبلغ نقدي من العميل خارج التطبيق. أي إضافة تمر بموافقة العميل داخل التطبيق.",
    "٤. التقييمات والإيقاف" to "التقييم المستمر تحت ٤٫٠ أو البلاغات المتكررة قد توقف حسابك مؤقتًا لحين المراجعة. لك دائمًا حق الرد وتقديم توضيح.",
    "٥. إنهاء العلاقة" to "يمكنك إيقاف استقبال الطلبات في أي وقت من حسابك، أو حذف حسابك نهائيًا وتُحوّل مستحقاتك خلال ٧ أيام.",
)

/**
 * Like the other lists, this one is read only through the when expression in ProviderLegalScreen.
 */
private val PRIVACY = listOf(
    "ما نجمعه" to "هويتك ووثائقك للتحقق، موقعك أثناء العمل فقط لعرض الطلبات القريبة وتتبع الوصول، وسجل أعمالك وأرباحك.",
    "ما يراه العميل" to "اسمك الأول وصورتك وتقييمك فقط — رقمك لا يظهر أبدًا، والاتصال يمر برقم مؤقت.",
    "حقوقك" to "الاطلاع على بياناتك وتصحيحها وحذف حسابك من داخل التطبيق. نلتزم بنظام حماية البيانات الشخصية السعودي (PDPL).",
)
