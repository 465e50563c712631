package sa.quasaro.app.auth

/** A signed-in session as the backend issues it (see [AuthJson.session]). */
data class Session(
    val accessToken: String,
    val refreshToken: String,
    val expiresInSec: Long,
)
