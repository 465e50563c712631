package sa.quasaro.design.component

/** Content of a notice: its kind, title and message. */
public data class NoticeData(
    val kind: SnNoticeKind,
    val title: String,
    val message: String,
)
