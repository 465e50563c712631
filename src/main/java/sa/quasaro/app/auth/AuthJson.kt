package sa.quasaro.app.auth

import org.json.JSONObject

/** Parses the backend's JSON responses. */
object AuthJson {

    /** `{"challenge_id": ..., ...}` → the opaque challenge id string. */
    fun challengeId(body: String): String =
        JSONObject(body).getString("challenge_id")

    /** `{"access_token","refresh_token","expires_in_sec", ...}` → [Session]. */
    fun session(body: String): Session {
        // A missing key or wrong type throws JSONException, so callers must handle a malformed
        // success body.
        val o = JSONObject(body)
        return Session(
            o.getString("access_token"),
            o.getString("refresh_token"),
            o.getLong("expires_in_sec"),
        )
    }

    /** `{"error": {"message_ar", ...}}` → Arabic message. */
    fun errorMessageAr(body: String): String = runCatching {
        // Non-JSON text, a missing error object or a missing message_ar all fall back to the
        // generic Arabic text instead of throwing.
        JSONObject(body).getJSONObject("error").getString("message_ar")
    }.getOrDefault(GENERIC_ERROR_AR)

    /** Generic Arabic text for unparseable / unexpected server errors. */
    const val GENERIC_ERROR_AR = "صار خلل عندنا، جاري إصلاحه — حاول بعد قليل"

    /** Arabic text when the request never reached the server. */
    const val OFFLINE_ERROR_AR = "تعذر الاتصال — تأكد من الإنترنت وحاول مرة ثانية"
}
