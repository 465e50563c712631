package sa.quasaro.app.auth

import org.json.JSONObject
import sa.quasaro.app.net.ApiClient

/**
 * [AuthTransport] against the backend ([sa.quasaro.app.net.Api.BASE]). Requesting a code keeps
 * the challenge id that verifying sends back with the code; a verified session goes into
 * [SessionStore]. Failures come back as Result.failure with the Arabic message.
 */
class RealAuthTransport : AuthTransport {
    private var challengeId: String? = null

    override suspend fun requestOtp(phoneE164: String): Result<Unit> =
        ApiClient.post("/v1/auth/otp/request", JSONObject().put("phone", phoneE164))
            .mapCatching { challengeId = AuthJson.challengeId(it) }

    override suspend fun verifyOtp(phoneE164: String, code: String): Result<Unit> =
        ApiClient.post(
            "/v1/auth/otp/verify",
            JSONObject().put("phone", phoneE164).put("challenge_id", challengeId).put("code", code),
        ).mapCatching { SessionStore.save(AuthJson.session(it)) }
}
