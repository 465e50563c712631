package sa.quasaro.provider

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import sa.quasaro.app.auth.SessionStore
import sa.quasaro.app.shell.NaseejMaps

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NaseejMaps.setApiKey("YOUR_MAPS_API_KEY")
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
