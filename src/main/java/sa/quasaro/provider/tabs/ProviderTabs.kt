/*
 * Hosts the provider's tabbed area: remembered tab-index state chooses which body fills the space
 * above a bottom bar. The body reads state collected from the coordinator's flow, so the work tab
 * re-renders on each emission. While in composition, it installs a handler on the shared Nav
 * object that sets a job id, which draws a report screen on top of everything.
 */
package sa.quasaro.provider.tabs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import sa.quasaro.app.shell.ThemeMode
import sa.quasaro.design.component.SnNavBar
import sa.quasaro.design.component.SnNavItem
import sa.quasaro.design.icons.SnIconName
import sa.quasaro.provider.net.WorkCoordinator
import sa.quasaro.provider.work.WorkRoot

/**
 * Provider shell:
 *
 * 1. Orders / Work (WorkRoot)
 * 2. Earnings (EarningsScreen)
 * 3. Account (ProviderAccountTab)
 *
 * It is where [Nav] routes go: "report_viewer?job_id=X" opens job X's report over the tabs.
 */
@Composable
fun ProviderTabs(
    work: WorkCoordinator,
    themeMode: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit = {},
) {
    // 0 and 1 pick fixed tabs; any other index falls to the account tab.
    var tab by remember { mutableIntStateOf(0) }
    val workState by work.state.collectAsState()
    // The job whose report is open over the tabs, if any.
    var reportJobId by remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so the handler is installed once on entry and reset to a no-op on disposal.
    DisposableEffect(Unit) {
        // For example, "report_viewer?job_id=42" opens job "42"; routes without the prefix are
        // ignored.
        Nav.navigate = { route ->
            if (route.startsWith(REPORT_ROUTE)) reportJobId = route.removePrefix(REPORT_ROUTE)
        }
        onDispose { Nav.navigate = {} }
    }

    Column(Modifier.fillMaxSize()) {
        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            when (tab) {
                // remember(work) keeps one dispatch reference across recompositions, renewed only
                // when the coordinator changes.
                0 -> WorkRoot(
                    state = workState,
                    dispatch = remember(work) { work::dispatch },
                    onOpenSettings = onOpenSettings,
                )
                1 -> EarningsScreen()
                else -> ProviderAccountTab(
                    themeMode = themeMode,
                    onThemeChange = onThemeChange,
                    onOpenEarnings = { tab = 1 },
                    onLogout = onLogout,
                )
            }
        }
        SnNavBar(
            items = listOf(
                SnNavItem(SnIconName.Wrench, "الطلبات"),
                SnNavItem(SnIconName.Wallet, "الأرباح"),
                SnNavItem(SnIconName.User, "حسابي"),
            ),
            selected = tab,
            onSelect = { tab = it },
        )
    }
    // Composed after the Column, so it overlays both the tabs and the bar.
    reportJobId?.let { ProviderReportScreen(it, onBack = { reportJobId = null }) }
}

private const val REPORT_ROUTE = "report_viewer?job_id="
