package sa.quasaro.design.component

import sa.quasaro.design.icons.SnIconName

/** A navigation destination: an icon and its Arabic label. */
data class SnNavItem(
    val icon: SnIconName,
    val labelAr: String,
)
