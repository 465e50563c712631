// Stand-in for the job map: the real one draws Google Maps, a renderer that cannot run here.
// It only marks where the map goes, with a plain box and a word.
package sa.quasaro.provider.map

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import sa.quasaro.design.Naseej
import sa.quasaro.design.component.SnText
import sa.quasaro.design.tokens.Radius
import sa.quasaro.design.tokens.TypeScale

@Composable
fun ProviderJobMap() {
    Box(
        Modifier
            .fillMaxWidth()
            .height(180.dp)
            .background(Naseej.colors.surfaceSunken, RoundedCornerShape(Radius.lg)),
        contentAlignment = Alignment.Center,
    ) {
        SnText("الخريطة", TypeScale.h3, color = Naseej.colors.contentMuted)
    }
}
