package sa.quasaro.app.shell

/** Holds the Google Maps / Places API key that the app sets at start. */
object NaseejMaps {
    var apiKey: String = ""
        private set

    fun setApiKey(key: String) {
        apiKey = key
    }
}
