/*
 * Draws five centered rounded bars with a highlight sweeping back and forth across them, tinting
 * nearby bars toward the peak color. An infinite transition drives the sweep fraction, which the
 * Canvas reads while drawing.
 */
package com.tellemex.app.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import kotlin.math.abs

@Composable
fun PlaybackLoadingIndicator(
    modifier: Modifier = Modifier,
    barColor: Color,
    peakColor: Color,
) {
    val transition = rememberInfiniteTransition(label = "playback-loading")
    // Runs from -0.25 to 1.25 of the width, one second each way, so the highlight passes beyond
    // both edges before reversing.
    val sweep = transition.animateFloat(
        initialValue = -0.25f,
        targetValue = 1.25f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1_000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "playback-loading-sweep",
    )
    val barHeights = remember {
        listOf(0.48f, 0.74f, 1f, 0.74f, 0.48f)
    }

    Canvas(modifier = modifier) {
        val barCount = barHeights.size
        if (barCount <= 0) return@Canvas
        val clusterWidth = size.width * 0.68f
        // Gaps are 0.52 bar widths. With a width of 100, the cluster is 68, barWidth is 68/7.08 ≈
        // 9.6, gap ≈ 5.0, and startX is 16.
        val barWidth = (clusterWidth / (barCount + (barCount - 1) * 0.52f)).coerceAtLeast(1f)
        val gap = barWidth * 0.52f
        val startX = (size.width - clusterWidth) / 2f
        val cornerRadius = barWidth / 2f
        val sweepCenter = size.width * sweep.value

        barHeights.forEachIndexed { index, heightFraction ->
            val left = startX + index * (barWidth + gap)
            // Scales to 82% of the height with a 30% floor, so the 0.48 bars get about 39%.
            val barHeight = (size.height * 0.82f * heightFraction).coerceAtLeast(size.height * 0.3f)
            val top = (size.height - barHeight) / 2f
            val barCenter = left + barWidth / 2f
            // Bars near the sweep position blend toward the peak color.
            val proximity = (1f - abs(barCenter - sweepCenter) / (barWidth * 1.8f)).coerceIn(0f, 1f)
            drawRoundRect(
                color = lerp(barColor, peakColor, proximity * proximity),
                topLeft = Offset(left, top),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(cornerRadius, cornerRadius),
            )
        }
    }
}
