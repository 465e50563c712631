package sa.quasaro.design.component

/** Semantic tone for a [SnBadge]. */
public enum class SnBadgeTone { Neutral, Positive, Attention, Blocked, Info }
