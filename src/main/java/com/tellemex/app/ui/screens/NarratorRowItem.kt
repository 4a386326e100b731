/*
 * Draws one narrator row in a lazy list: a rounded, tinted, clickable row with the name, an
 * optional subtitle and a chevron, followed by a divider. Tapping the row reports the narrator's
 * name through the supplied callback.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.NamedEntitySummary

@Composable
internal fun LazyItemScope.NarratorRowItem(
    items: List<NamedEntitySummary>,
    index: Int,
    onNarratorClick: (String) -> Unit,
) {
    // The index must lie within items, or the list lookup throws.
    val entity = items[index]
    // Clip comes before background and clickable, so the tint and the press ripple stay inside the
    // 10 dp corners. Padding comes last, so the whole padded area is tappable. The click lambda is
    // remembered per callback and entity.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.74f))
            .clickable(
                onClick = remember(onNarratorClick, entity) {
                    { onNarratorClick(entity.name) }
                }
            )
            .padding(horizontal = 10.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the name all leftover width and ellipsizes it at one line, so the
        // subtitle and chevron keep their space.
        Text(
            text = entity.name,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // A null subtitle becomes an empty string, so this Text still composes but shows nothing.
        Text(
            text = entity.subtitle.orEmpty(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Icon(
            imageVector = Icons.Outlined.ChevronRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
    // The divider is emitted after the Row rather than inside it, so it is not clipped or tinted
    // with the row.
    HorizontalDivider(
        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.35f),
    )
}
