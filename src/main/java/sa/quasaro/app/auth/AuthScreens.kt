package sa.quasaro.app.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import sa.quasaro.app.shell.ProfilePref
import sa.quasaro.design.Naseej
import sa.quasaro.design.component.SnButton
import sa.quasaro.design.component.SnButtonVariant
import sa.quasaro.design.component.SnOtpInput
import sa.quasaro.design.component.SnPhoneField
import sa.quasaro.design.component.SnText
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/**
 * Auth screens. Both composables render the given state and forward user
 * input through dispatch. OtpScreen also saves the phone number via
 * ProfilePref when it is first composed.
 */
@Composable
fun PhoneLoginScreen(state: AuthState.EnteringPhone, dispatch: (AuthEvent) -> Unit) {
    // imePadding shrinks the column by the keyboard height, so the weighted spacers re-centre the
    // content in the space still visible.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .padding(horizontal = Space.s5),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Equal weights above and below keep the content vertically centred.
        Spacer(Modifier.weight(1f))
        SnText("أهلًا بك في نسيج", style = TypeScale.h1, textAlign = TextAlign.Center)
        Spacer(Modifier.height(Space.s2))
        SnText(
            "فني موثوق عند بابك، بسعر تعرفه قبل ما يوصل",
            style = TypeScale.body,
            color = Naseej.colors.contentSecondary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(Space.s8))
        SnPhoneField(
            value = state.digits,
            onValueChange = { dispatch(AuthEvent.PhoneChanged(it)) },
            errorText = state.error,
            enabled = !state.submitting,
            autoFocus = true,
        )
        Spacer(Modifier.height(Space.s4))
        // While submitting, both the button and the field are disabled, so PhoneSubmitted cannot
        // be dispatched again until state.submitting clears.
        SnButton(
            text = if (state.submitting) "لحظات…" else "أرسل رمز التحقق",
            onClick = { dispatch(AuthEvent.PhoneSubmitted) },
            enabled = !state.submitting,
        )
        Spacer(Modifier.weight(1f))
    }
}

@Composable
fun OtpScreen(state: AuthState.EnteringOtp, dispatch: (AuthEvent) -> Unit) {
    // Persist the phone number once, when the screen is first composed.
    val context = LocalContext.current
    // Keyed on Unit, so a later state with a different phoneE164 is not saved again while this
    // screen stays composed. Leaving and re-entering the screen saves again.
    LaunchedEffect(Unit) { ProfilePref.savePhone(context, state.phoneE164) }
    // Arrangement.Center gives the same vertical centring as the weighted spacers on the phone
    // screen, without the spacers.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .padding(horizontal = Space.s5),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SnText("أدخل رمز التحقق", style = TypeScale.h1, textAlign = TextAlign.Center)
        Spacer(Modifier.height(Space.s2))
        SnText(
            "أرسلنا رسالة نصية إلى ${state.phoneE164}",
            style = TypeScale.body,
            color = Naseej.colors.contentSecondary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(Space.s8))
        SnOtpInput(
            value = state.code,
            onValueChange = { code ->
                dispatch(AuthEvent.CodeChanged(code))
                // A complete six-digit code is submitted automatically.
                if (code.length == AuthReducer.OTP_LENGTH) dispatch(AuthEvent.CodeSubmitted)
            },
            errorText = state.error,
            enabled = !state.submitting,
            autoFocus = true,
        )
        Spacer(Modifier.height(Space.s6))
        // Resend is enabled only when the countdown is exactly zero and nothing is being
        // submitted; a tap asks for a new code and starts the countdown again.
        SnButton(
            text = if (state.resendInSec > 0) "أعد الإرسال بعد ${state.resendInSec} ث" else "أعد الإرسال",
            onClick = { dispatch(AuthEvent.ResendRequested) },
            variant = SnButtonVariant.Ghost,
            enabled = state.resendInSec == 0 && !state.submitting,
        )
        // Returns the user to the phone-entry step.
        SnButton(
            text = "تغيير الرقم",
            onClick = { dispatch(AuthEvent.BackToPhone) },
            variant = SnButtonVariant.Ghost,
        )
    }
}
