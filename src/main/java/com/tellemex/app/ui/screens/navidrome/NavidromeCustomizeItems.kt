/*
 * Draws one row of a reorderable list of sections that can each be shown or hidden, for use inside
 * a lazy list item scope at a given index. The row is wrapped in a ReorderableItem keyed by the
 * item id and shows a check circle, the title and a drag handle. A click does not change the
 * effective hidden sets passed in; it writes a toggled copy of one of them into the matching
 * pending MutableState. The tab value "Lists" selects the list set, and any other tab value
 * selects the personalized set.
 */
package com.tellemex.app.ui.screens.navidrome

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.tellemex.app.ui.screens.ToggleSectionItem

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

internal class NavidromeCustomizeItems(
    private val items: List<ToggleSectionItem>,
    private val currentReorderState: ReorderableLazyListState,
    private val orderedRows: List<ToggleSectionItem>,
    private val effectiveHiddenListSectionIds: Set<String>,
    private val effectiveHiddenPersonalizedSectionIds: Set<String>,
    private val selectedTab: MutableState<String>,
    private val pendingHiddenListSectionIds: MutableState<Set<String>>,
    private val pendingHiddenPersonalizedSectionIds: MutableState<Set<String>>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // items[index] throws if the index is out of range, so the index must come from a lazy
        // list whose item count matches this same items list.
        val item = items[index]
        // The key must be unique among rows and match the key given to the lazy list for this
        // item, or the reorder state cannot follow the dragged row.
        scope.ReorderableItem(
            currentReorderState,
            key = item.id
        ) { _ ->
            val rowIndex = orderedRows.indexOf(item)
            // A row is toggled on when its section is not hidden in the selected tab
            val isToggled = if (selectedTab.value == "Lists") {
                !effectiveHiddenListSectionIds.contains(item.id)
            } else {
                !effectiveHiddenPersonalizedSectionIds.contains(item.id)
            }
            val baseRowModifier = Modifier.fillMaxWidth().height(46.dp)
            // The lambda is rebuilt only when an effective set or the item changes. selectedTab is
            // not a key because its value is read at click time.
            val onClick = remember(
                effectiveHiddenListSectionIds,
                item,
                effectiveHiddenPersonalizedSectionIds
            ) {
                {
                    if (selectedTab.value == "Lists") {
                        // For example, with an effective list set of {"a"} and item id "b" on the
                        // Lists tab, the pending set becomes {"a","b"}. The check mark reads only
                        // the effective sets, so it changes only when the sets passed in change.
                        pendingHiddenListSectionIds.value =
                            effectiveHiddenListSectionIds.toggle(item.id)
                    } else {
                        pendingHiddenPersonalizedSectionIds.value =
                            effectiveHiddenPersonalizedSectionIds.toggle(item.id)
                    }
                }
            }
            val rowModifier = baseRowModifier.clickable(onClick = onClick)
            Row(
                modifier = rowModifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A shown section gets a black circle with a white check, and a hidden section
                // gets an empty surfaceVariant circle.
                val background = if (isToggled) {
                    Color.Black
                } else {
                    MaterialTheme.colorScheme.surfaceVariant
                }
                Box(
                    modifier = Modifier
                        .size(20.dp)
                        .clip(CircleShape)
                        .background(background),
                    contentAlignment = Alignment.Center
                ) {
                    if (isToggled) {
                        Icon(
                            Icons.Filled.Check,
                            null,
                            Modifier.size(14.dp),
                            tint = Color.White
                        )
                    }
                }
                Text(
                    item.title,
                    Modifier.weight(1f).padding(start = 12.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium
                )
                // draggableHandle comes from the ReorderableItem scope, so a drag starts only from
                // this icon while the rest of the row takes clicks.
                Icon(
                    Icons.Rounded.DragHandle,
                    "Drag to reorder",
                    Modifier.size(36.dp).draggableHandle(),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // indexOf compares by equality and gives -1 when the item is absent, so such a row
            // still gets a divider. With three rows, lastIndex is 2, so only rows 0 and 1 draw
            // one.
            if (rowIndex < orderedRows.lastIndex) {
                HorizontalDivider(
                    color = MaterialTheme.colorScheme.outline.copy(alpha = 0.35f)
                )
            }
        }
    }
}

// Adds the id when absent, removes it when present
private fun Set<String>.toggle(id: String): Set<String> =
    if (id in this) this - id else this + id
