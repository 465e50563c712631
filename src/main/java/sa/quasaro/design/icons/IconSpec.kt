package sa.quasaro.design.icons

/**
 * Outline and filled SVG **path strings** in Compose's path-data syntax.
 */
data class IconSpec(
    val outline: String,
    val filled: String,
)
