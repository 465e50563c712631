package sa.quasaro.provider

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.delay
import sa.quasaro.app.auth.AuthCoordinator
import sa.quasaro.app.auth.AuthState
import sa.quasaro.app.auth.OtpScreen
import sa.quasaro.app.auth.PhoneLoginScreen
import sa.quasaro.app.auth.RealAuthTransport
import sa.quasaro.app.auth.SessionStore
import sa.quasaro.app.shell.AnimatedSplashScreen
import sa.quasaro.app.shell.NaseejMaps
import sa.quasaro.app.shell.SettingsScreen
import sa.quasaro.app.shell.ThemeMode
import sa.quasaro.app.shell.ThemePref
import sa.quasaro.design.Brand
import sa.quasaro.design.Naseej
import sa.quasaro.design.NaseejTheme
import sa.quasaro.provider.net.RealWorkTransport
import sa.quasaro.provider.net.WorkCoordinator
import sa.quasaro.provider.onboarding.OnboardingCoordinator
import sa.quasaro.provider.onboarding.OnboardingRoot
import sa.quasaro.provider.onboarding.OnboardingState
import sa.quasaro.provider.onboarding.RealOnboardingTransport
import sa.quasaro.provider.tabs.ProviderTabs

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NaseejMaps.setApiKey(BuildConfig.MAPS_API_KEY)
        // This runs before setContent, so the store is set up before the logout handler can clear
        // it.
        SessionStore.init(applicationContext)
        setContent {
            // Logging out clears the session and restarts the activity.
            val onLogout = remember(this@MainActivity) {
                { SessionStore.clear(); this@MainActivity.recreate() }
            }
            Root(onLogout)
        }
    }
}

/**
 * Theming: the app **follows the system** by default (light/dark via
 * `isSystemInDarkTheme`), with the shell's [ThemePref] as the override (System/Light/Dark).
 * Changing it persists and takes effect app-wide (no restart). Root decides light/dark here.
 */
@Composable
fun Root(onLogout: () -> Unit) {
  val ctx = LocalContext.current
  // Read from storage once, on first composition. Later changes go through the setters below,
  // which update this state and persist it together.
  var mode by remember { mutableStateOf(ThemePref.load(ctx)) }
  // Splash as the very first screen: the animated logo plays over a white background, then
  // the real app mounts.
  var booting by remember { mutableStateOf(true) }
  var showSettings by remember { mutableStateOf(false) }
  // SYSTEM is re-read on every composition, so a system light/dark switch applies without touching
  // the saved preference.
  val dark = when (mode) {
    ThemeMode.SYSTEM -> isSystemInDarkTheme()
    ThemeMode.LIGHT -> false
    ThemeMode.DARK -> true
  }
  // Apply the app theme for every branch (splash and app).
  NaseejTheme(darkTheme = dark) {
    if (booting) {
      // Pure-splash animation pass (no logic): run, hold on it, then stop and go to the real
      // app (which decides sign-in vs the provider home).
      AnimatedSplashScreen(
        background = Color.White,
        archColor = Brand.logoBlue,
        wordColor = Color(0xFF111827),
      ) {}
      LaunchedEffect(Unit) {
        // The splash holds for 3550 ms. The effect starts once and is cancelled if this branch
        // leaves composition first.
        delay(3550L)
        booting = false
      }
    } else {
      // Real-auth wiring: the coordinator dispatches against the live backend transport.
      val scope = rememberCoroutineScope()
      // Built once per entry into this branch and bound to that branch's scope. The
      // persisted-session flag is read only at construction, so later changes to it are not picked
      // up.
      val auth = remember {
        AuthCoordinator(scope, RealAuthTransport(), SessionStore.hasPersistedSession)
      }
      // Read auth state from the coordinator's `auth.state` StateFlow, not from the
      // `onLogout` callback; collectAsState() drives recomposition off the real transitions.
      val authState by auth.state.collectAsState()
      // safeDrawingPadding (not statusBarsPadding): handles the status bar AND the display
      // cutout / gesture nav together, so content isn't clipped on notched or gesture-nav
      // devices.
      Box(
        modifier = Modifier
          .fillMaxSize()
          .background(Naseej.colors.surfaceBase)
          .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
      ) {
        // Settings screen; its theme rows apply live.
        if (showSettings) {
          SettingsScreen(
            themeMode = mode,
            appVersion = BuildConfig.VERSION_NAME,
            onThemeChange = {
              mode = it
              ThemePref.save(ctx, it)
            },
            onBack = { showSettings = false },
            onLogout = onLogout,
          )
        } else {
        // Authenticated surface: phone login → OTP → signed in.
        when (val a = authState) {
          is AuthState.EnteringPhone -> PhoneLoginScreen(a, auth::dispatch)
          is AuthState.EnteringOtp -> OtpScreen(a, auth::dispatch)
          AuthState.SignedIn -> {
            // Onboarding gate: until onboarding is approved, show the onboarding flow instead
            // of the tabs.
            val onboarding = remember {
              // Remembered inside the SignedIn branch only. If auth leaves SignedIn, or the
              // settings screen replaces this subtree, a fresh coordinator with new state is built
              // on return.
              OnboardingCoordinator(scope, RealOnboardingTransport())
            }
            val onbState by onboarding.state.collectAsState()
            // Every state other than Approved, including in-progress and failed ones, stays on the
            // onboarding flow.
            if (onbState == OnboardingState.Approved) {
              // Created the first time Approved is seen, and discarded if the state later leaves
              // Approved.
              val work = remember { WorkCoordinator(scope, RealWorkTransport()) }
              // Updating the state recomposes immediately, and saving keeps the choice across
              // restarts.
              ProviderTabs(work, themeMode = mode, onThemeChange = {
                mode = it
                ThemePref.save(ctx, it)
              }, onLogout = onLogout, onOpenSettings = { showSettings = true })
            } else {
              OnboardingRoot(onbState, onboarding::dispatch)
            }
          }
        }
        }
      }
    }
  }
}

/** Splash hold duration (ms); not referenced by the splash above. */
private const val SPLASH_HOLD_MS = 450L

/** Toggle for real auth versus a local stub; not referenced in this file. */
private const val USE_REAL_API = true
