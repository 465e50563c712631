/*
 * Sends a payout request with no body, puts a success or error notice into the shared notice
 * state, then clears the requesting flag.
 */
package sa.quasaro.provider.tabs

import androidx.compose.runtime.MutableState

import sa.quasaro.app.net.ApiClient
import sa.quasaro.design.component.NoticeData
import sa.quasaro.design.component.SnNoticeKind

internal suspend fun requestPayout(
    notice: MutableState<NoticeData?>,
    requesting: MutableState<Boolean>,
) {
    // On failure the error's message is shown, and the fixed fallback text is used only when that
    // message is null.
    ApiClient.post("/v1/provider/payouts/request", null)
        .onSuccess {
            notice.value = NoticeData(
                kind = SnNoticeKind.Success,
                title = "استلمنا طلب التحويل",
                message = "يُراجع ويحوّل لحسابك البنكي خلال أيام العمل",
            )
        }.onFailure { e ->
            notice.value = NoticeData(
                kind = SnNoticeKind.Error,
                title = "تعذّر الطلب",
                message = e.message ?: "لا أرباح جديدة للتحويل",
            )
        }
    // This runs after either branch, so the requesting flag is cleared whether the request
    // succeeded or failed.
    requesting.value = false
}
