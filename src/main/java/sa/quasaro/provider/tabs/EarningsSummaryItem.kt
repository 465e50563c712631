/*
 * Draws one lazy-list card: a rounded box filled with a two-colour gradient, holding a label, the
 * ready-made total from EarningsData and a row with the completed-order count and the star rating.
 * It only reads the data and does no formatting of the total, so the card's layout is the only
 * thing decided here.
 */
package sa.quasaro.provider.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import sa.quasaro.design.Brand
import sa.quasaro.design.component.SnText
import sa.quasaro.design.icons.SnIcon
import sa.quasaro.design.icons.SnIconName
import sa.quasaro.design.tokens.Radius
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/** ملخص صافي الأرباح (gradient اللوغو). */
@Composable
fun LazyItemScope.EarningsSummaryItem(data: EarningsData) {
    // With no start or end given, the gradient runs from the top-left corner to the bottom-right
    // corner of the box it is drawn in.
    val gradientBrush = Brush.linearGradient(
        colors = listOf(Brand.logoBlue, Color(0xFF1D4FD7))
    )
    // Background comes before padding, so the gradient and rounded shape fill the whole card and
    // the padding only insets the text; swapping them would shrink the coloured area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(gradientBrush, RoundedCornerShape(Radius.lg))
            .padding(Space.s5),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SnText("صافي أرباحك", TypeScale.overline, color = Color.White)
        Spacer(Modifier.height(Space.s1))
        // The total is shown exactly as given, so changes to currency, digits or separators belong
        // where totalFormattedAr is built.
        SnText(data.totalFormattedAr, TypeScale.display, color = Color.White)
        Spacer(Modifier.height(Space.s2))
        // Top alignment lines up the tops of the caption texts and the 14dp icon rather than
        // centring them.
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            // The count is interpolated with toString, so its digits do not follow the device
            // locale, unlike the rating text below.
            SnText(
                "${data.completedCount} طلب مكتمل",
                TypeScale.caption,
                color = Color.White.copy(alpha = 0.9f),
            )
            Spacer(Modifier.width(Space.s4))
            SnIcon(
                SnIconName.Star,
                tint = Brand.logoAmber,
                size = 14.dp,
                filled = true,
            )
            Spacer(Modifier.width(Space.s1))
            // Uses the device's default locale, so digits and the decimal mark follow it. In an
            // English locale, 4.66 and 12 give "4.7 (12 تقييم)". %d needs an integer count, or
            // formatting throws. With no ratings yet it shows "—".
            SnText(
                if (data.ratingCount == 0L) "—" else String.format("%.1f (%d تقييم)", data.ratingAverage, data.ratingCount),
                TypeScale.caption,
                color = Color.White.copy(alpha = 0.9f),
            )
        }
    }
}
