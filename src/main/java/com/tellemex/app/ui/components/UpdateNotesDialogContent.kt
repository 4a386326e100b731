/*
 * Renders the body of an update prompt: a headline with the version name and, when present,
 * trimmed release notes, inside a scrollable column capped at maxHeight. A hand-drawn scrollbar
 * thumb sits beside it. The column's measured height and the scroll state together set the thumb's
 * length and position, and the thumb is drawn only when the content overflows.
 */
package com.tellemex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun UpdateNotesDialogContent(
    versionName: String,
    releaseNotes: String?,
    maxHeight: Dp = 240.dp,
) {
    val scrollState = rememberScrollState()
    // Holds the column's last measured height in pixels. It starts at 0, so no thumb is drawn
    // before the first measurement.
    val bodyHeightPx = remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    val minThumbPx = with(density) { 24.dp.toPx() }
    // Blank or whitespace-only notes become null, so no empty notes Text is added.
    val cleanNotes = releaseNotes?.trim()?.takeIf { it.isNotEmpty() }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = maxHeight),
        contentAlignment = Alignment.TopStart,
    ) {
        // onSizeChanged comes before verticalScroll, so it reports the visible viewport height
        // rather than the full content height. The 10dp end padding leaves room for the thumb.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 10.dp)
                .onSizeChanged { bodyHeightPx.intValue = it.height }
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text("TelleMex $versionName is available.")
            if (cleanNotes != null) {
                Text(
                    text = cleanNotes,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

        val viewportHeight = bodyHeightPx.intValue.toFloat()
        val maxScroll = scrollState.maxValue.toFloat()
        // maxValue is 0 when the content fits, so the thumb is skipped. The viewport check keeps
        // it hidden until the column has been measured.
        if (maxScroll > 0f && viewportHeight > 0f) {
            // Thumb length follows the visible fraction of the content, clamped between minThumbPx and the viewport.
            val virtualContentHeight = viewportHeight + maxScroll
            // For example, a 200px viewport with maxScroll 300 gives a virtual height of 500 and a
            // thumb of 200*200/500 = 80px.
            val thumbHeightPx = (viewportHeight * viewportHeight / virtualContentHeight)
                .coerceAtLeast(minThumbPx)
                .coerceAtMost(viewportHeight)
            val trackSpacePx = (viewportHeight - thumbHeightPx).coerceAtLeast(0f)
            // Continuing the example, the track space is 120px, so at scroll 150 of 300 the thumb
            // moves down 60px.
            val thumbOffsetPx = (scrollState.value.toFloat() / maxScroll) * trackSpacePx

            // Aligned to TopEnd, the thumb falls in the column's reserved end padding instead of
            // over the text.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(y = with(density) { thumbOffsetPx.toDp() })
                    .padding(top = 2.dp, end = 1.dp)
                    .width(3.dp)
                    .height(with(density) { thumbHeightPx.toDp() })
                    .clip(RoundedCornerShape(999.dp))
                    .background(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)),
            )
        }
    }
}
