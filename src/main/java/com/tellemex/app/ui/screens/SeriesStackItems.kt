package com.tellemex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tellemex.app.ui.common.standardGridCoverHeight
import com.tellemex.app.ui.common.standardGridCoverWidth

/** A series of the books grid: its covers stacked, its name and book count; the menu acts on the lead book. */
@Composable
fun SeriesStackGridItem(
    entry: BooksGridEntry.SeriesStack,
    onClick: () -> Unit,
    isDownloaded: Boolean,
    downloadProgress: Int?,
    onAddToCollection: () -> Unit,
    onMarkFinishedToggle: () -> Unit,
    onResetProgress: () -> Unit,
    onToggleDownload: () -> Unit,
) {
    Column(Modifier.width(standardGridCoverWidth).clickable(onClick = onClick), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        SeriesStackCoverLayers(
            coverUrls = entry.books.mapNotNull { it.coverUrl },
            contentDescription = entry.seriesName,
            maxLayers = 3,
            coverWidth = standardGridCoverWidth,
            coverHeight = standardGridCoverHeight,
            modifier = Modifier.size(standardGridCoverWidth, standardGridCoverHeight),
        )
        Row(verticalAlignment = Alignment.Top) {
            Text(entry.seriesName, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            BookActionsMenuButton(entry.leadBook, isDownloaded, downloadProgress, onAddToCollection, onMarkFinishedToggle, onResetProgress, onToggleDownload)
        }
        Text("${entry.books.size} books", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** A series row of the books list, as [SeriesStackGridItem] shows it. */
@Composable
fun SeriesStackListItem(
    stack: BooksGridEntry.SeriesStack,
    onClick: () -> Unit,
    isDownloaded: Boolean,
    downloadProgress: Int?,
    onAddToCollection: () -> Unit,
    onMarkFinishedToggle: () -> Unit,
    onResetProgress: () -> Unit,
    onToggleDownload: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = AppScreenHorizontalPadding, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SeriesStackCoverLayers(stack.books.mapNotNull { it.coverUrl }, stack.seriesName, 3, 56.dp, 56.dp, Modifier.size(56.dp))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(stack.seriesName, style = MaterialTheme.typography.titleSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(
                "${stack.books.size} books · ${stack.leadBook.authorName}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        BookActionsMenuButton(stack.leadBook, isDownloaded, downloadProgress, onAddToCollection, onMarkFinishedToggle, onResetProgress, onToggleDownload)
    }
}
