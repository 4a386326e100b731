/*
 * A graphics-layer block that scales lyrics text uniformly from a State value.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class LyricsTextScaleLayer(
    private val textScale: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    /**
     * The State is read inside the layer block, so a change invalidates the layer rather than
     * composition.
     */
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.scaleX = textScale.value
        graphicsLayer.scaleY = textScale.value
    }
}
