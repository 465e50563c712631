/*
 * Renders the in-app provider onboarding flow from a single OnboardingState value and reports each
 * user action back through the dispatch callback as an OnboardingEvent, so these composables keep
 * no state of their own beyond the scroll position. OnboardingRoot picks one screen per state
 * case. ApplicationForm draws the editable application from the Filling fields and from the trade
 * and document lists in OnboardingCatalog. StatusScreen shows the review outcome of a submitted
 * application. A form edit only shows on screen once the state owner answers the dispatched event
 * with a new state.
 */
package sa.quasaro.provider.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import sa.quasaro.design.Naseej
import sa.quasaro.design.component.SnBadge
import sa.quasaro.design.component.SnBadgeTone
import sa.quasaro.design.component.SnButton
import sa.quasaro.design.component.SnButtonSize
import sa.quasaro.design.component.SnButtonVariant
import sa.quasaro.design.component.SnCard
import sa.quasaro.design.component.SnProgressRing
import sa.quasaro.design.component.SnTextField
import sa.quasaro.design.component.SnText
import sa.quasaro.design.tokens.Sizes
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

// تسجيل مزوّد جديد داخل التطبيق: نموذج تقديم ثم شاشة حالة المراجعة.
@Composable
fun OnboardingRoot(
    state: OnboardingState,
    dispatch: (OnboardingEvent) -> Unit,
) {
    // Loading and Approved are matched as single objects, while Filling and Status are matched by
    // type so that their fields can be handed on to the screen composables.
    when (state) {
        // أثناء تحميل حالة الطلب.
        OnboardingState.Loading -> Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) { SnProgressRing(Naseej.colors.accentBrand, size = Sizes.iconMd) }
        is OnboardingState.Filling -> ApplicationForm(state, dispatch)
        is OnboardingState.Status -> StatusScreen(state.status, dispatch)
        // لا شيء يُعرض هنا عند الموافقة.
        OnboardingState.Approved -> Unit
    }
}

/**
 * Every field shows what the Filling state holds, and an edit takes effect only when a new Filling
 * value arrives after the event is dispatched.
 */
@Composable
private fun ApplicationForm(
    state: OnboardingState.Filling,
    dispatch: (OnboardingEvent) -> Unit,
) {
    val c = Naseej.colors
    // Padding comes after verticalScroll, so it sits inside the scrolled content and moves with
    // it; rememberScrollState keeps the scroll offset across recompositions.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(Space.s5),
    ) {
        SnText("سجّل كفني في نسيج", TypeScale.h1)
        SnText("نراجع طلبك خلال يوم عمل — أرباحك تصلك أسبوعيًا", TypeScale.body, color = c.contentSecondary)

        // The reviewer-note card appears only when reviewNote is non-null, and its heading uses
        // the warning colour here, unlike the secondary colour on the status screen.
        if (state.reviewNote != null) {
            Spacer(Modifier.height(Space.s3))
            SnCard {
                SnText("ملاحظة المراجع", TypeScale.overline, color = c.stateWarning)
                SnText(state.reviewNote, TypeScale.body)
            }
        }

        Spacer(Modifier.height(Space.s5))
        // The change handler is remembered with dispatch as its key, so recompositions reuse one
        // lambda instance until a different dispatch is passed in.
        SnTextField(
            value = state.nameAr,
            onValueChange = remember(dispatch) { { v: String -> dispatch(OnboardingEvent.NameChanged(v)) } },
            label = "الاسم الكامل",
            placeholder = "كما في الهوية",
        )

        Spacer(Modifier.height(Space.s4))
        SnText("المهنة", TypeScale.overline, color = c.contentSecondary)
        Spacer(Modifier.height(Space.s2))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Space.s2),
            verticalArrangement = Arrangement.spacedBy(Space.s2),
        ) {
            // Selection is plain equality between state.trade and each catalog entry: the matching
            // entry is drawn Primary and all others Secondary, so if state.trade matches no entry,
            // none looks selected. Each onClick is keyed on both dispatch and trade, so every
            // button keeps its own cached lambda.
            OnboardingCatalog.trades.forEach { trade ->
                val selected = state.trade == trade
                SnButton(
                    text = trade,
                    onClick = remember(dispatch, trade) { { dispatch(OnboardingEvent.TradePicked(trade)) } },
                    variant = if (selected) SnButtonVariant.Primary else SnButtonVariant.Secondary,
                    size = SnButtonSize.Small,
                )
            }
        }

        Spacer(Modifier.height(Space.s4))
        SnText("المستندات", TypeScale.overline, color = c.contentSecondary)
        Spacer(Modifier.height(Space.s2))
        // A document counts as checked when its kind is in state.checkedDocs. Tapping the card
        // sends DocToggled with that kind, and the state owner decides whether that adds or
        // removes it. The required flag only adds a label here, and this form does not check
        // required documents before submission.
        OnboardingCatalog.documents.forEach { doc ->
            val checked = doc.kind in state.checkedDocs
            SnCard(
                onClick = remember(dispatch, doc) { { dispatch(OnboardingEvent.DocToggled(doc.kind)) } },
            ) {
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        SnText(doc.labelAr, TypeScale.body)
                        if (doc.required) {
                            SnText("إلزامي", TypeScale.caption, color = c.stateWarning)
                        }
                    }
                    SnText(
                        if (checked) "✓" else "○",
                        TypeScale.h2,
                        color = if (checked) c.stateSuccess else c.borderStrong,
                    )
                }
            }
            Spacer(Modifier.height(Space.s2))
        }
        SnText(
            "رفع صور المستندات يأتي في خطوة التحقق بعد المراجعة الأولية",
            TypeScale.caption,
            color = c.contentMuted,
        )

        // errorAr is shown in the danger colour just above the submit button whenever it is
        // non-null.
        if (state.errorAr != null) {
            Spacer(Modifier.height(Space.s2))
            SnText(state.errorAr, TypeScale.caption, color = c.stateDanger)
        }

        Spacer(Modifier.height(Space.s5))
        // Only state.canSubmit decides whether the button is enabled; the submitting flag changes
        // just the label.
        SnButton(
            text = if (state.submitting) "لحظات…" else "أرسل الطلب",
            onClick = remember(dispatch) { { dispatch(OnboardingEvent.SubmitTapped) } },
            enabled = state.canSubmit,
        )
        Spacer(Modifier.height(Space.s8))
    }
}

@Composable
private fun StatusScreen(
    status: ApplicationStatus,
    dispatch: (OnboardingEvent) -> Unit,
) {
    val c = Naseej.colors
    Column(
        Modifier.fillMaxSize().padding(Space.s5),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(Space.s10))
        // status.state is a raw string matched exactly. SUBMITTED and UNDER_REVIEW share one Info
        // label, NEEDS_MORE_INFO maps to Attention and REJECTED maps to Blocked. Any other value,
        // such as a lower-case "rejected", falls to else and is shown word for word in a Neutral
        // badge.
        val (label, tone) = when (status.state) {
            "SUBMITTED" -> "طلبك قيد المراجعة" to SnBadgeTone.Info
            "UNDER_REVIEW" -> "طلبك قيد المراجعة" to SnBadgeTone.Info
            "NEEDS_MORE_INFO" -> "نحتاج معلومات إضافية" to SnBadgeTone.Attention
            "REJECTED" -> "نعتذر — لم يُقبل الطلب" to SnBadgeTone.Blocked
            else -> status.state to SnBadgeTone.Neutral
        }
        SnBadge(label, tone)
        Spacer(Modifier.height(Space.s4))

        if (status.reviewNote != null) {
            SnCard {
                SnText("ملاحظة المراجع", TypeScale.overline, color = c.contentSecondary)
                SnText(status.reviewNote, TypeScale.body)
            }
            Spacer(Modifier.height(Space.s4))
        }

        // Only NEEDS_MORE_INFO offers an action, which sends EditRequested. The two in-review
        // states get an explanatory caption, and REJECTED or any unmatched state shows nothing
        // below the badge and note.
        when (status.state) {
            "NEEDS_MORE_INFO" -> SnButton(
                text = "عدّل الطلب وأعد الإرسال",
                onClick = remember(dispatch) { { dispatch(OnboardingEvent.EditRequested) } },
            )
            "SUBMITTED", "UNDER_REVIEW" -> SnText(
                "نراجع الطلبات بترتيب وصولها — نرسل لك إشعارًا فور القرار",
                TypeScale.caption,
                color = c.contentMuted,
            )
            else -> Unit
        }
    }
}
