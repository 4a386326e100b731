/*
 * Renders one synced lyrics line, giving it blur, scale, colour and font weight based on how far
 * it is from the focused line, and animating each value toward its target. Auto-sync is read from
 * the shared MutableState, so toggling it recomposes every item. With auto-sync off, all lines go
 * back to no blur, scale 1 and the plain text colour. With it on, the animations use shorter
 * tweens (80 to 100 ms instead of 180 ms).
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tellemex.app.core.model.NavidromeLyricsLine
import kotlin.math.abs
import kotlin.math.min

/**
 * Item content for a synced lyrics line: blur, scale and colour are animated according to the
 * line's distance from the focused line while auto-sync is on.
 */
internal class NavidromeLyricsIndexedItem(
    private val items: List<NavidromeLyricsLine>,
    private val focusedLineIndex: Int,
    private val isPreStartFocus: Boolean,
    private val plainLyricsTextColor: Color,
    private val immersiveEnabled: Boolean,
    private val nonFocusedLyricBaseColor: Color,
    private val autoSyncLyricsState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, since the list is indexed directly; an out-of-range
        // index throws instead of being skipped.
        val line = items[index]
        val autoSync = autoSyncLyricsState.value
        val distanceToFocus = if (autoSync && focusedLineIndex >= 0) {
            abs(index - focusedLineIndex)
        } else {
            Int.MAX_VALUE
        }
        // Indices are never negative, so a negative focusedLineIndex leaves every line unfocused.
        val focused = autoSync && index == focusedLineIndex
        // Blur grows 1.6 dp per line of distance and is capped at 8 dp: distance 2 gives 3.2 dp
        // and distance 5 gives 8 dp; the Int.MAX_VALUE distance also ends at 8 dp, since the
        // product is a Float.
        val blurRadius = when {
            !autoSync -> 0.dp
            // Before the first timed line starts, the focused line keeps a slight 1.5 dp blur and
            // 0.88 alpha, so it reads as upcoming rather than current.
            focused -> if (isPreStartFocus) 1.5.dp else 0.dp
            else -> min(distanceToFocus * 1.6f, 8f).dp
        }
        val targetScale = when {
            !autoSync -> 1f
            focused -> 1.08f
            else -> 0.92f
        }
        val targetColor = when {
            !autoSync -> plainLyricsTextColor
            focused -> if (immersiveEnabled) {
                if (isPreStartFocus) Color.White.copy(alpha = 0.88f) else Color.White
            } else {
                if (isPreStartFocus) {
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.88f)
                } else {
                    MaterialTheme.colorScheme.primary
                }
            }
            else -> nonFocusedLyricBaseColor.copy(
                alpha = when (distanceToFocus) {
                    0 -> 1f
                    1 -> 0.42f
                    2 -> 0.22f
                    else -> 0.08f
                },
            )
        }
        // Keying remember on autoSync rebuilds the tween only when auto-sync changes, not on every
        // recomposition.
        val scrollAnimationSpec = remember(autoSync) {
            tween<Float>(
                durationMillis = if (autoSync) 100 else 180,
                easing = FastOutSlowInEasing,
            )
        }
        val animatedBlurRadius by animateDpAsState(
            targetValue = blurRadius,
            animationSpec = tween(
                durationMillis = if (autoSync) 80 else 180,
                easing = FastOutSlowInEasing,
            ),
            label = "navidromeLyricBlur",
        )
        val animatedScaleState = animateFloatAsState(
            targetValue = targetScale,
            animationSpec = scrollAnimationSpec,
            label = "navidromeLyricScale",
        )
        val animatedColor by animateColorAsState(
            targetValue = targetColor,
            animationSpec = tween(
                durationMillis = if (autoSync) 100 else 180,
                easing = FastOutSlowInEasing,
            ),
            label = "navidromeLyricColor",
        )
        // The scale state is read inside the layer block, so scale changes only touch the layer.
        val scaleBlock = remember(animatedScaleState) { LyricsTextScaleLayer(animatedScaleState) }
        // Only the focused line is drawn SemiBold, and the fixed 34 sp line height keeps row
        // heights the same while the scale animates.
        Text(
            text = line.text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 26.dp)
                .graphicsLayer(scaleBlock)
                .blur(animatedBlurRadius),
            style = MaterialTheme.typography.titleLarge,
            color = animatedColor,
            fontWeight = if (focused) FontWeight.SemiBold else FontWeight.Normal,
            textAlign = TextAlign.Center,
            lineHeight = 34.sp,
        )
    }
}
