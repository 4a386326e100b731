/*
 * Draws one row of a reorderable section list inside a lazy list item, looked up from items by the
 * index the lazy list passes in. The row is wrapped in a ReorderableItem keyed by the section id,
 * so currentReorderState can move it when its handle is dragged. Whether the row shows as visible
 * depends on the selected tab: "Lists" reads the list hidden set, and any other value reads the
 * personalized one. A click writes a toggled copy of that tab's effective hidden set into the
 * matching pending state. The effective sets are read but never changed here.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.rounded.DragHandle
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/**
 * Item content of the customize list: a reorderable row with a visibility
 * toggle, the section title and a drag handle.
 */
internal class ItemsContentLambda(
    private val items: List<ToggleSectionItem>,
    private val currentReorderState: ReorderableLazyListState,
    private val orderedRows: List<ToggleSectionItem>,
    private val effectiveHiddenListSectionIds: Set<String>,
    private val effectiveHiddenPersonalizedSectionIds: Set<String>,
    private val selectedTab: MutableState<String>,
    private val pendingHiddenListSectionIds: MutableState<Set<String>>,
    private val pendingHiddenPersonalizedSectionIds: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index points into [items], the list the lazy list was built from.
        val item = items[index]
        with(scope) {
            // The key ties this row to the entry that currentReorderState moves, so section ids
            // must be distinct for drags to move the right row.
            ReorderableItem(
                state = currentReorderState,
                key = item.id,
            ) { isDragging ->
                val rowIndex = orderedRows.indexOf(item)
                // Any tab value other than exactly "Lists" falls through to the personalized
                // hidden set.
                val isHidden = when (selectedTab.value) {
                    "Lists" -> item.id in effectiveHiddenListSectionIds
                    else -> item.id in effectiveHiddenPersonalizedSectionIds
                }
                val isVisible = !isHidden
                val rowModifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .clickable {
                        val tab = selectedTab.value
                        // The toggle starts from the effective set captured for this instance, not
                        // from the pending value. For example, if the effective set is {a},
                        // clicking b stores {a, b}, and clicking a stores {}.
                        val hiddenIds = if (tab == "Lists") {
                            effectiveHiddenListSectionIds
                        } else {
                            effectiveHiddenPersonalizedSectionIds
                        }
                        // Toggle the section's hidden state in the pending set of the current tab.
                        val updatedIds = if (item.id in hiddenIds) hiddenIds - item.id else hiddenIds + item.id
                        if (tab == "Lists") {
                            pendingHiddenListSectionIds.value = updatedIds
                        } else {
                            pendingHiddenPersonalizedSectionIds.value = updatedIds
                        }
                    }
                Row(
                    modifier = rowModifier,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This circle marks visibility: it is black with a white check when the
                    // section is visible, and a plain surfaceVariant circle when the section is
                    // hidden.
                    Box(
                        modifier = Modifier
                            .size(20.dp)
                            .clip(CircleShape)
                            .background(
                                if (isVisible) {
                                    Color.Black
                                } else {
                                    MaterialTheme.colorScheme.surfaceVariant
                                },
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (isVisible) {
                            Icon(
                                imageVector = Icons.Filled.Check,
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = Color.White,
                            )
                        }
                    }
                    // The weight of 1f gives the title all the width left over, which keeps the
                    // drag handle at the right edge. A long title is cut to one line with an
                    // ellipsis.
                    Text(
                        text = item.title,
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 12.dp),
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Drags start only from this icon, through draggableHandle from the
                    // ReorderableItem scope. A plain click anywhere on the row still reaches the
                    // row's clickable toggle.
                    Icon(
                        imageVector = Icons.Rounded.DragHandle,
                        contentDescription = "Drag to reorder",
                        modifier = Modifier
                            .size(36.dp)
                            .draggableHandle(),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // A divider is drawn under every row except the last one in orderedRows. A row
                // missing from orderedRows (rowIndex -1) still gets a divider, as long as the list
                // is not empty.
                if (rowIndex < orderedRows.lastIndex) {
                    HorizontalDivider(
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.35f),
                    )
                }
            }
        }
    }
}
