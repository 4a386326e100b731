/*
 * Draws one row of a library list. The constructor captures the list, the active library id,
 * whether taps are allowed and a callback, and Content renders the entry at a given index. The
 * active row, found by id equality, gets a primary-container background and "selected" wording in
 * both its status line and trailing label, while other rows use surface colours and "open"
 * wording. A tap passes the row's library id to the callback.
 */
package com.tellemex.app.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.Library

internal class LibraryListSurfaceItemContent(
    private val items: List<Library>,
    private val activeLibraryId: String?,
    private val selectionEnabled: Boolean,
    private val onLibrarySelected: (String) -> Unit,
) {
    @Composable
    fun Content(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie in 0 until items.size, or the list lookup throws.
        val library = items[index]
        // When activeLibraryId is null, no row with a non-null id counts as active.
        val active = library.id == activeLibraryId
        val shape = RoundedCornerShape(14.dp)
        // Modifier order matters here. Clip comes before background and clickable so both the fill
        // and the press ripple keep the rounded corners. Padding comes last so the 14 dp inset
        // stays inside the tappable area. When selectionEnabled is false, the row ignores taps but
        // still shows the active highlight.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(
                        color =
                            if (active) {
                                MaterialTheme.colorScheme.primaryContainer
                            } else {
                                MaterialTheme.colorScheme.surface
                            },
                    )
                    .clickable(enabled = selectionEnabled) { onLibrarySelected(library.id) }
                    .padding(
                        horizontal = 14.dp,
                        vertical = 14.dp,
                    ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1 gives the text column all width left after the trailing label, so a long
            // name is cut with an ellipsis instead of pushing the label off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = library.name,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = if (active) "Currently selected" else "Tap to open",
                    modifier = Modifier.padding(top = 2.dp),
                    style = MaterialTheme.typography.bodySmall,
                    color =
                        if (active) {
                            MaterialTheme.colorScheme.onPrimaryContainer
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                )
            }
            // The trailing label mirrors the status line: "Selected" in primary colour for the
            // active row, "Open" otherwise.
            Text(
                text = if (active) "Selected" else "Open",
                modifier = Modifier.padding(start = 12.dp),
                style = MaterialTheme.typography.labelLarge,
                color =
                    if (active) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
            )
        }
    }
}
