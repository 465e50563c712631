package sa.quasaro.design.component

/** Tone of a notice. */
enum class SnNoticeKind { Success, Error, Info, Warning }
