/*
 * Draws the horizontal three-dot options icon for a queue row. The icon is white in immersive mode
 * and uses the theme's onSurface colour otherwise.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class QueueItemMoreIcon(
    private val immersiveEnabled: Boolean,
) {
    @Composable
    fun Content() {
        // The content description gives accessibility services a spoken label for this icon.
        Icon(
            imageVector = Icons.Outlined.MoreHoriz,
            contentDescription = "Queue item options",
            tint = if (immersiveEnabled) Color.White else MaterialTheme.colorScheme.onSurface,
        )
    }
}
