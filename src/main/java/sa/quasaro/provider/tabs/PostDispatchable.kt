package sa.quasaro.provider.tabs

import androidx.compose.runtime.MutableState
import org.json.JSONObject
import sa.quasaro.app.net.ApiClient
import sa.quasaro.design.component.NoticeData
import sa.quasaro.design.component.SnNoticeKind

// Persists the dispatchable toggle. Reverts the optimistic flip and
// shows an error notice on API failure.
internal suspend fun postDispatchable(
    on: Boolean,
    dispatchable: MutableState<Boolean>,
    notice: MutableState<NoticeData?>,
) {
    // On success nothing changes here; the caller's already flipped value stands.
    ApiClient.post("/v1/provider/jobs/availability", JSONObject().put("dispatchable", on))
        .onFailure {
            // Revert the optimistic switch.
            dispatchable.value = !on
            // A null failure message leaves the notice body empty.
            notice.value = NoticeData(SnNoticeKind.Error, "تعذّر التغيير", it.message ?: "")
        }
}
