/*
 * Draws the provider's work flow from one WorkState value, choosing the offers list, the active
 * job or the completion summary by its subtype. Every user action goes back as a WorkEvent through
 * the dispatch callback. None of these composables keep local state. The start-code input, the
 * variation fields and the sheet's visibility all read from ActiveJob, so what the provider types
 * or opens appears only after the caller passes in a new state. On the active-job screen,
 * WorkStatus decides which action button appears.
 */
package sa.quasaro.provider.work

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import sa.quasaro.design.Naseej
import sa.quasaro.design.component.SnBadge
import sa.quasaro.design.component.SnBadgeTone
import sa.quasaro.design.component.SnButton
import sa.quasaro.design.component.SnButtonSize
import sa.quasaro.design.component.SnButtonVariant
import sa.quasaro.design.component.SnCard
import sa.quasaro.design.component.SnOtpInput
import sa.quasaro.design.component.SnSheet
import sa.quasaro.design.component.SnTextField
import sa.quasaro.design.component.SnText
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale
import sa.quasaro.provider.map.ProviderJobMap

/**
 * Provider job-loop surfaces: offers, the active job and the completion summary.
 */
@Composable
fun WorkRoot(
    state: WorkState,
    dispatch: (WorkEvent) -> Unit,
    onOpenSettings: () -> Unit = {},
) {
    // Only the Offers branch receives onOpenSettings, and Working passes just its job, so
    // ActiveJobScreen cannot reach anything else in that state.
    when (state) {
        is WorkState.Offers -> OffersScreen(state, dispatch, onOpenSettings)
        is WorkState.Working -> ActiveJobScreen(state.job, dispatch)
        is WorkState.Done -> DoneScreen(state)
    }
}

@Composable
private fun OffersScreen(
    state: WorkState.Offers,
    dispatch: (WorkEvent) -> Unit,
    onOpenSettings: () -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(Space.s5)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the title all width the button does not need, which keeps the
            // settings button at the row's end edge.
            SnText("الطلبات المتاحة", TypeScale.h1, Modifier.weight(1f))
            SnButton(
                text = "الإعدادات",
                onClick = onOpenSettings,
                variant = SnButtonVariant.Ghost,
                size = SnButtonSize.Small,
            )
        }
        Spacer(Modifier.height(Space.s5))
        // The empty-state text sits above the LazyColumn, which is still composed but has no
        // items, so only the message shows.
        if (state.offers.isEmpty()) {
            SnText(
                "لا توجد طلبات قريبة الآن — نراقب لك",
                TypeScale.body,
                color = Naseej.colors.contentSecondary,
            )
        }
        LazyColumn {
            // Keying by jobId keeps each card's identity when offers are reordered or removed.
            // LazyColumn needs these keys to be unique, so two offers with the same jobId would
            // fail at runtime.
            items(state.offers, key = { it.jobId }) { offer ->
                SnCard(Modifier.padding(bottom = Space.s3)) { OfferContent(offer, dispatch) }
            }
        }
    }
}

@Composable
private fun ActiveJobScreen(job: ActiveJob, dispatch: (WorkEvent) -> Unit) {
    // Box stacks its children, so the variation sheet composed after the column is drawn over the
    // job content.
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().padding(Space.s5)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                SnText(job.serviceLabelAr, TypeScale.h2, Modifier.weight(1f))
                // The badge uses the Info tone for every status; only its text changes, through
                // statusLabel.
                SnBadge(statusLabel(job.status), tone = SnBadgeTone.Info)
            }
            // Customer notes are shown to the provider verbatim.
            job.notes?.let {
                Spacer(Modifier.height(Space.s2))
                SnCard {
                    SnText(
                        "ملاحظات العميل: $it",
                        TypeScale.body,
                        color = Naseej.colors.contentSecondary,
                    )
                }
            }
            // The map is shown while the job is assigned or en route.
            if (job.status == WorkStatus.ASSIGNED || job.status == WorkStatus.EN_ROUTE) {
                Spacer(Modifier.height(Space.s3))
                // ProviderJobMap is called with no arguments, so this screen passes it nothing
                // from the job.
                ProviderJobMap()
                Spacer(Modifier.height(Space.s1))
                SnText(
                    "موقع العميل على الخريطة — اضغط زر التموضع لعرض موقعك",
                    TypeScale.caption,
                    color = Naseej.colors.contentMuted,
                )
            }
            Spacer(Modifier.height(Space.s6))
            // Each status shows at most one action area, and each button only dispatches an event.
            // The status changes only when the caller supplies a new job.
            when (job.status) {
                WorkStatus.ASSIGNED -> SnButton(
                    "انطلقت للعميل",
                    onClick = { dispatch(WorkEvent.EnRouteTapped) },
                )
                WorkStatus.EN_ROUTE -> SnButton(
                    "وصلت",
                    onClick = { dispatch(WorkEvent.ArrivedTapped) },
                )
                // Arrival proof: 4-digit code shown on the customer's screen.
                WorkStatus.ARRIVED -> StartCodeEntry(job, dispatch)
                WorkStatus.IN_PROGRESS -> {
                    SnButton(
                        "أنهيت العمل",
                        onClick = { dispatch(WorkEvent.CompleteTapped(job.payoutFormattedAr)) },
                    )
                    Spacer(Modifier.height(Space.s2))
                    SnButton(
                        "أحتاج إضافة عمل",
                        onClick = { dispatch(WorkEvent.ProposeVariationTapped) },
                        variant = SnButtonVariant.Secondary,
                    )
                }
                // A completed job shows the header and notes but no action.
                WorkStatus.COMPLETED -> Unit
            }
        }
        // The sheet is composed on every pass; SnSheet's visible flag, read from
        // job.proposingVariation, decides whether it shows.
        VariationSheet(job, dispatch)
    }
}

@Composable
private fun StartCodeEntry(job: ActiveJob, dispatch: (WorkEvent) -> Unit) {
    // Reached only in the ARRIVED status, which has no button of its own; this code entry is the
    // only action shown there.
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        SnText("اطلب رمز البدء من العميل", TypeScale.h3)
        Spacer(Modifier.height(Space.s2))
        SnText(
            "أربعة أرقام على شاشة العميل — لا عمل بدونها",
            TypeScale.caption,
            color = Naseej.colors.contentSecondary,
        )
        Spacer(Modifier.height(Space.s5))
        // This is a controlled input: it shows only job.startCodeEntry, so a typed digit appears
        // once the state holds it. START_CODE_LENGTH is the four-digit code the caption asks for.
        SnOtpInput(
            value = job.startCodeEntry,
            onValueChange = { dispatch(WorkEvent.StartCodeChanged(it)) },
            length = WorkReducer.START_CODE_LENGTH,
            errorText = job.startCodeError,
        )
    }
}

@Composable
private fun VariationSheet(job: ActiveJob, dispatch: (WorkEvent) -> Unit) {
    SnSheet(
        visible = job.proposingVariation,
        onDismiss = { dispatch(WorkEvent.VariationSheetClosed) },
    ) {
        SnText("إضافة عمل — بموافقة العميل", TypeScale.h3)
        Spacer(Modifier.height(Space.s2))
        SnText(
            "اشرح السبب بوضوح؛ العميل يرى هذا النص ويقرر",
            TypeScale.caption,
            color = Naseej.colors.contentSecondary,
        )
        Spacer(Modifier.height(Space.s4))
        // The reason is shown exactly as the state holds it, so each keystroke goes through
        // VariationReasonChanged before it appears.
        SnTextField(
            value = job.variationReason,
            onValueChange = { dispatch(WorkEvent.VariationReasonChanged(it)) },
            label = "السبب",
            placeholder = "مثال: ضغط الفريون ناقص والتبريد ضعيف",
        )
        Spacer(Modifier.height(Space.s3))
        // The amount stays a string of digits, for example "180", and is not parsed to a number
        // here. digitsOnly limits the field to digits.
        SnTextField(
            value = job.variationAmountDigits,
            onValueChange = { dispatch(WorkEvent.VariationAmountChanged(it)) },
            label = "المبلغ بالريال",
            placeholder = "180",
            digitsOnly = true,
        )
        Spacer(Modifier.height(Space.s5))
        // The submit event carries no values, so it relies on the reason and amount already stored
        // in state by the change events above.
        SnButton("أرسل للعميل", onClick = { dispatch(WorkEvent.VariationSubmitted) })
    }
}

@Composable
private fun DoneScreen(state: WorkState.Done) {
    Column(
        Modifier.fillMaxSize().padding(Space.s5),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(Space.s10))
        SnText("أحسنت ✓", TypeScale.h1)
        Spacer(Modifier.height(Space.s2))
        // The job id is put straight into the caption text, and the payout below is shown as the
        // preformatted string from state.
        SnText(
            "أرباحك من الطلب ${state.jobId}",
            TypeScale.body,
            color = Naseej.colors.contentSecondary,
        )
        Spacer(Modifier.height(Space.s4))
        SnText(
            state.payoutFormattedAr,
            TypeScale.display,
            color = Naseej.colors.accentBrand,
        )
        Spacer(Modifier.height(Space.s2))
        SnText("تُحوَّل الأرباح لحسابك كل أسبوع", TypeScale.caption, color = Naseej.colors.contentMuted)
    }
}

/**
 * Because this is a when expression with no else branch, it must cover every WorkStatus. Adding a
 * status will not compile until a label is added here.
 */
private fun statusLabel(s: WorkStatus) = when (s) {
    WorkStatus.ASSIGNED -> "مسند إليك"
    WorkStatus.EN_ROUTE -> "في الطريق"
    WorkStatus.ARRIVED -> "وصلت"
    WorkStatus.IN_PROGRESS -> "العمل جارٍ"
    WorkStatus.COMPLETED -> "مكتمل"
}
