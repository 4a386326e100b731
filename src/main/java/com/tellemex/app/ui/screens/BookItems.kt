/*
 * Builds the book tiles used in book lists and grids. CoverImage draws a cover over a placeholder,
 * and BookPoster puts the progress and download badges on top of it. BookListItem, BookGridItem
 * and FacetBookGridCard each place a poster beside title text and a "more" menu.
 * BookActionsMenuButton turns whichever action callbacks are non-null into menu items. Both it and
 * FacetBookGridCard reuse ResetBookProgressMenuItem, which keeps its own confirmation state. Menu
 * open state lives in remembered locals, so each tile's menu is independent, and every menu action
 * closes the menu before its callback runs.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DownloadDone
import androidx.compose.material.icons.outlined.Headphones
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import coil.compose.AsyncImage
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.util.hasFinishedProgress
import com.tellemex.app.core.util.hasStartedProgress
import com.tellemex.app.core.util.searchMetadataLabel
import com.tellemex.app.ui.common.coverImageRequest
import com.tellemex.app.ui.common.standardGridCoverHeight
import com.tellemex.app.ui.common.standardGridCoverWidth
import com.tellemex.app.ui.components.AppDropdownMenu
import com.tellemex.app.ui.components.AppDropdownMenuItem

/** Finished by the server's flag or by progress that reached the end. */
fun hasFinishedStatusProgress(book: BookSummary): Boolean = book.hasFinishedProgress()

/** Opens the collection picker for the book. */
fun setCollectionPickerBookId(state: MutableState<String?>, bookId: String) {
    state.value = bookId
}

/** A cover from [coverUrl], over a headphones placeholder while it loads or when there is none. */
@Composable
internal fun CoverImage(coverUrl: String?, contentDescription: String?, modifier: Modifier, contentScale: ContentScale = ContentScale.Crop) {
    // Read here, in the composable scope, because the remembered request builder below needs the
    // context and composition locals can't be read inside remember's lambda.
    val context = LocalContext.current
    Box(modifier.background(MaterialTheme.colorScheme.surfaceVariant), contentAlignment = Alignment.Center) {
        // The placeholder is drawn first and the image over it at full size. So the headphones
        // stay visible until the image has something to paint, and always when the URL is null or
        // blank.
        Icon(Icons.Outlined.Headphones, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        if (!coverUrl.isNullOrBlank()) {
            // The request is remembered per URL, so recompositions reuse it and a new one is built
            // only when coverUrl changes.
            AsyncImage(
                model = remember(coverUrl) { coverImageRequest(context, coverUrl) },
                contentDescription = contentDescription,
                contentScale = contentScale,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * A book's cover with its listening progress along the bottom edge, a check when finished, and the
 * download state in the top corner: a ring while [downloadProgress] is set, a badge once downloaded.
 */
@Composable
fun BookPoster(
    book: BookSummary,
    width: Dp,
    height: Dp,
    isDownloaded: Boolean = false,
    shape: Shape = RoundedCornerShape(8.dp),
    contentScale: ContentScale = ContentScale.Crop,
    downloadProgress: Int? = null,
    modifier: Modifier = Modifier,
) {
    // A quarter of the shorter side, held between 14 and 22 dp. A 56×56 list poster gives 14 dp,
    // and a 120 dp side would give 30 dp and clamp to 22 dp.
    val badgeSize = (min(width, height) / 4).coerceIn(14.dp, 22.dp)
    Box(modifier.size(width, height).clip(shape)) {
        CoverImage(book.coverUrl, book.title, Modifier.fillMaxSize(), contentScale)
        // A null progress counts as zero, which draws no bar.
        val progress = book.progressPercent ?: 0.0
        // A finished book gets the check in the top-left corner instead of a bar. The bar appears
        // only for books that are started and not finished.
        if (book.hasFinishedProgress()) {
            Icon(
                Icons.Filled.CheckCircle,
                contentDescription = "Finished",
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.align(Alignment.TopStart).padding(3.dp).size(badgeSize)
                    .background(MaterialTheme.colorScheme.surface, CircleShape),
            )
        } else if (progress > 0.0) {
            LinearProgressIndicator(
                progress = { progress.toFloat() },
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(3.dp),
            )
        }
        // Shared by the ring and the downloaded icon, which sit in the same top-right circle. The
        // extra padding added at each use insets them inside the circle's background.
        val badge = Modifier.align(Alignment.TopEnd).padding(3.dp).size(badgeSize)
            .background(MaterialTheme.colorScheme.surface, CircleShape)
        // An active download takes precedence over the downloaded badge. Values 0 to 100 map to
        // the ring's 0 to 1, so 40 draws 0.4 of a turn.
        if (downloadProgress != null) {
            CircularProgressIndicator(progress = { downloadProgress / 100f }, modifier = badge.padding(2.dp), strokeWidth = 2.dp)
        } else if (isDownloaded) {
            Icon(Icons.Filled.DownloadDone, contentDescription = "Downloaded", tint = MaterialTheme.colorScheme.primary, modifier = badge.padding(2.dp))
        }
    }
}

/** "Reset Book Progress", asking to confirm before [onClick] runs. */
@Composable
fun ResetBookProgressMenuItem(enabled: Boolean = true, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The item's text and the dialog's title, body and button contents are all taken from fields
    // of this holder.
    val labels = ComposableSingletons.FacetDetailScreensKt
    // The confirmation state belongs to this item. A tap only opens the dialog, and onClick runs
    // only from the confirm button, after the dialog has been closed; dismissing leaves everything
    // as it was.
    var confirming by remember { mutableStateOf(false) }
    AppDropdownMenuItem(text = labels.`lambda$-1651080450`, onClick = { confirming = true }, modifier = modifier, enabled = enabled)
    if (confirming) {
        AlertDialog(
            onDismissRequest = { confirming = false },
            confirmButton = {
                TextButton(onClick = {
                    confirming = false
                    onClick()
                }, content = labels.`lambda$-1142410357`)
            },
            dismissButton = { TextButton(onClick = { confirming = false }, content = labels.`lambda$-804122807`) },
            title = labels.`lambda$1796519972`,
            text = labels.`lambda$1965663747`,
        )
    }
}

/** The "more" button of a book row or card and its menu; shows only the actions given. */
@Composable
internal fun BookActionsMenuButton(
    book: BookSummary,
    isDownloaded: Boolean,
    downloadProgress: Int?,
    onAddToCollection: (() -> Unit)?,
    onMarkFinishedToggle: (() -> Unit)?,
    onResetProgress: (() -> Unit)?,
    onToggleDownload: (() -> Unit)?,
) {
    // With no actions there is nothing to offer, so not even the button is drawn. FacetBookRow
    // relies on this by passing no callbacks.
    if (onAddToCollection == null && onMarkFinishedToggle == null && onResetProgress == null && onToggleDownload == null) return
    var expanded by remember { mutableStateOf(false) }
    // Every menu action goes through here, which closes the menu before the action runs.
    val run: (() -> Unit) -> Unit = { action ->
        expanded = false
        action()
    }
    Box {
        IconButton(onClick = { expanded = true }, modifier = Modifier.size(32.dp)) {
            Icon(Icons.Outlined.MoreHoriz, "Book actions", tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        AppDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            onAddToCollection?.let { AppDropdownMenuItem(text = { Text("Add to collection") }, onClick = { run(it) }) }
            onMarkFinishedToggle?.let {
                // The label follows the book's current state, while the same callback serves both
                // directions.
                val label = if (book.hasFinishedProgress()) "Mark as unfinished" else "Mark as finished"
                AppDropdownMenuItem(text = { Text(label) }, onClick = { run(it) })
            }
            // Reset is disabled until the book has progress to reset, and its own dialog still
            // asks for confirmation before run is called.
            onResetProgress?.let { ResetBookProgressMenuItem(enabled = hasStartedProgress(book), onClick = { run(it) }) }
            onToggleDownload?.let {
                // Order matters: a running download offers cancel even when isDownloaded is also
                // true. Otherwise the item offers remove or download, and all three go through the
                // one toggle callback.
                val label = when {
                    downloadProgress != null -> "Cancel download"
                    isDownloaded -> "Remove download"
                    else -> "Download"
                }
                AppDropdownMenuItem(text = { Text(label) }, onClick = { run(it) })
            }
        }
    }
}

/** A book row: cover, title, author and length, and a menu of the actions given. */
@Composable
fun BookListItem(
    book: BookSummary,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isDownloaded: Boolean = false,
    downloadProgress: Int? = null,
    downloadProgressPercent: Int? = downloadProgress,
    onAddToCollection: (() -> Unit)? = null,
    onMarkFinishedToggle: (() -> Unit)? = null,
    onResetProgress: (() -> Unit)? = null,
    onToggleDownload: (() -> Unit)? = null,
) {
    // The whole row is the click target. Padding is applied after clickable, so the touch area
    // includes the padding.
    Row(
        modifier = modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = AppScreenHorizontalPadding, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The poster and the menu both read downloadProgressPercent, which defaults to
        // downloadProgress when it isn't given.
        BookPoster(book, 56.dp, 56.dp, isDownloaded, RoundedCornerShape(6.dp), downloadProgress = downloadProgressPercent)
        Spacer(Modifier.width(12.dp))
        // The weighted column takes the space between poster and menu, so long titles ellipsize
        // instead of pushing the button off the row.
        Column(Modifier.weight(1f)) {
            Text(book.title, style = MaterialTheme.typography.titleSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(
                searchMetadataLabel(book),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        BookActionsMenuButton(book, isDownloaded, downloadProgressPercent, onAddToCollection, onMarkFinishedToggle, onResetProgress, onToggleDownload)
    }
}

/** A book card of a grid: cover, title with the actions menu, and author. */
@Composable
fun BookGridItem(
    book: BookSummary,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isDownloaded: Boolean = false,
    downloadProgress: Int? = null,
    onAddToCollection: (() -> Unit)? = null,
    onMarkFinishedToggle: (() -> Unit)? = null,
    onResetProgress: (() -> Unit)? = null,
    onToggleDownload: (() -> Unit)? = null,
) {
    // The column is exactly one cover wide, so the title and author wrap or ellipsize at the
    // cover's width.
    Column(modifier.width(standardGridCoverWidth).clickable(onClick = onClick), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        BookPoster(book, standardGridCoverWidth, standardGridCoverHeight, isDownloaded, downloadProgress = downloadProgress)
        Row(verticalAlignment = Alignment.Top) {
            Text(
                book.title,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // The menu sits at the top beside the title, which gives up width to it through its
            // weight.
            BookActionsMenuButton(book, isDownloaded, downloadProgress, onAddToCollection, onMarkFinishedToggle, onResetProgress, onToggleDownload)
        }
        Text(
            book.authorName,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** A plain book row that only opens the book. */
@Composable
fun FacetBookRow(book: BookSummary, onClick: () -> Unit) {
    // With no action callbacks, BookActionsMenuButton draws nothing, so this row is just poster
    // and text.
    BookListItem(book = book, onClick = onClick)
}

/** A book card of a collection or playlist grid; its menu opens the book, resets progress or removes it. */
@Composable
fun FacetBookGridCard(
    book: BookSummary,
    onClick: () -> Unit,
    onResetProgress: () -> Unit,
    removeFromCollectionLabel: String,
    itemActionsTalkbackLabel: String,
    onRemoveFromCollection: () -> Unit,
) {
    // Unlike BookGridItem, this card owns its menu, which always has all three items; each item
    // closes the menu before calling back.
    var expanded by remember { mutableStateOf(false) }
    Column(Modifier.width(standardGridCoverWidth).clickable(onClick = onClick), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // No download state is passed, so the poster shows only listening progress and the
        // finished check.
        BookPoster(book, standardGridCoverWidth, standardGridCoverHeight)
        Row(verticalAlignment = Alignment.Top) {
            Text(book.title, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            Box {
                IconButton(onClick = { expanded = true }, modifier = Modifier.size(32.dp)) {
                    // The caller's label is the button's content description, since the icon has
                    // no visible text.
                    Icon(Icons.Outlined.MoreHoriz, itemActionsTalkbackLabel)
                }
                AppDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                    AppDropdownMenuItem(text = { Text("Go to book") }, onClick = {
                        expanded = false
                        onClick()
                    })
                    // The menu stays open while the reset dialog asks; it closes only once the
                    // reset is confirmed.
                    ResetBookProgressMenuItem(onClick = {
                        expanded = false
                        onResetProgress()
                    })
                    AppDropdownMenuItem(text = { Text(removeFromCollectionLabel) }, onClick = {
                        expanded = false
                        onRemoveFromCollection()
                    })
                }
            }
        }
    }
}

/**
 * Up to [maxLayers] covers stacked front to back, each further one smaller and shifted up and to
 * the right; a placeholder when there are none.
 */
@Composable
fun SeriesStackCoverLayers(
    coverUrls: List<String>,
    contentDescription: String?,
    maxLayers: Int,
    coverWidth: Dp,
    coverHeight: Dp,
    modifier: Modifier = Modifier,
) {
    // A maxLayers of zero or less still allows one layer. An empty list becomes one empty URL,
    // which CoverImage treats as blank and answers with only the placeholder.
    val layers = coverUrls.take(maxLayers.coerceAtLeast(1)).ifEmpty { listOf("") }
    // The shrink below is this step times the number of layers beyond the first, so three layers
    // give 12 dp.
    val step = 6.dp
    Box(modifier, contentAlignment = Alignment.BottomStart) {
        // The deepest layer is drawn first and depth 0 last, so the first URL ends up in front at
        // the bottom-left.
        layers.indices.reversed().forEach { depth ->
            val shrink = step * (layers.size - 1)
            // Layer d moves 6·d dp right and up; with three layers the back one sits 12 dp right
            // and 12 dp up. Only the front layer carries the description, so screen readers
            // announce the stack once.
            CoverImage(
                coverUrl = layers[depth],
                contentDescription = if (depth == 0) contentDescription else null,
                modifier = Modifier
                    .offset(x = step * depth, y = -step * depth)
                    .size(coverWidth - shrink, coverHeight - shrink)
                    .clip(RoundedCornerShape(8.dp)),
            )
        }
    }
}
