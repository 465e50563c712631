package sa.quasaro.app.net

import android.os.Build

/**
 * Base URL of the backend and the device description sent with every request.
 */
object Api {
    const val BASE = "https://backend.example"
    /**
     * Three fields joined by semicolons: maker and model, Android release, app tag.
     */
    val deviceInfo: String by lazy { "${Build.MANUFACTURER} ${Build.MODEL};Android ${Build.VERSION.RELEASE};naseej-app" }
}
