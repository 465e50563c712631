/*
 * Draws the launch screen as one full-screen column that stacks the brand mark, the caller's
 * Arabic app name and a progress ring, centred both ways on the brand blue. It holds no state and
 * takes no callbacks.
 */
package sa.quasaro.app.shell

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import sa.quasaro.design.Brand
import sa.quasaro.design.R
import sa.quasaro.design.component.SnProgressRing
import sa.quasaro.design.component.SnText
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/**
 * Fixed edge length, used for both the width and the height of the mark.
 */
private val LOGO_SIZE = 132.dp

/** First screen — the Naseej mark centred on the brand-blue launch
 * surface, with the Arabic app name and a progress ring beneath. */
@Composable
fun SplashScreen(appNameAr: String) {
    // Arrangement.Center centres the whole stack vertically, so the spacers below only set the
    // gaps between items.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brand.logoBlue),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.naseej_mark_on_brand),
            contentDescription = null, // decorative — the text below carries the name
            modifier = Modifier.size(LOGO_SIZE),
        )

        Spacer(Modifier.height(Space.s5))

        // The text and the ring are drawn in white on the blue column background, so these colours
        // and that background must change together to keep contrast.
        SnText(appNameAr, style = TypeScale.h1, color = Color.White)

        Spacer(Modifier.height(Space.s8))

        SnProgressRing(color = Color.White)
    }
}
