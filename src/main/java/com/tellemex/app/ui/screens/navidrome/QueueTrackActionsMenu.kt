/*
 * Adds a divider and a "Remove from queue" entry to a queue row's dropdown menu. Clicking the
 * entry runs a QueueRemoveFromQueueAction. That action closes the menu through the shared
 * rowMenuExpanded state, calls the removal callback with the item's queueIndex, and shows a toast
 * when the callback succeeds.
 */
package com.tellemex.app.ui.screens.navidrome

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.tellemex.app.ui.components.AppDropdownMenuItem

internal class QueueTrackActionsMenu(
    private val onRemoveFromQueueTrack: (Int) -> Boolean,
    private val item: NavidromeQueuePreviewItem,
    private val context: Context,
    private val rowMenuExpanded: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        HorizontalDivider()
        AppDropdownMenuItem(
            text = { Text("Remove from queue") },
            onClick = remember(onRemoveFromQueueTrack, item, context) {
                QueueRemoveFromQueueAction(onRemoveFromQueueTrack, item, context, rowMenuExpanded)
            },
            leadingIcon = { Icon(Icons.Outlined.Delete, contentDescription = null) },
        )
    }
}
