/*
 * Draws the full-screen audiobook player and wires its controls to PlayerViewModel. PlayerScreen
 * collects four view-model flows and, until a book is loaded, falls back to the preview item's
 * book, position and duration. It then builds one LazyColumn holding a header, the cover, the seek
 * bar, the controls, the tools, a Chapters/Bookmarks tab row and the selected tab's rows. The
 * smaller composables below take plain values and callbacks, except PlayerTools, which also reads
 * the view model directly. The bookmark edit and delete state lives in PlayerScreen as
 * MutableState holders shared by the bookmark rows and BookmarkDialogs, which are composed after
 * the Scaffold.
 */
package com.tellemex.app.ui.screens

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BookmarkAdd
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Speaker
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.tellemex.app.core.model.BookBookmark
import com.tellemex.app.ui.components.AppDropdownMenu
import com.tellemex.app.ui.components.AppDropdownMenuItem
import com.tellemex.app.ui.components.PlaybackLoadingIndicator
import kotlin.math.roundToInt

/**
 * Speed multipliers in the speed menu. An item is marked selected only when it equals the current
 * speed exactly, so a speed outside this list still shows in the button label but no item is
 * checked.
 */
private val SPEEDS = listOf(0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f)
/**
 * Sleep timer presets in minutes. Each one reaches the view model as
 * PendingSleepTimerRequest.Minutes through selectTimer in PlayerTools.
 */
private val SLEEP_PRESETS = listOf(5, 15, 30, 45, 60)

/**
 * The full player over the main shell: cover, position, controls, speed, sleep timer, sound,
 * output device, and the book's chapters and bookmarks. Dragging it down closes it.
 */
@Composable
fun PlayerScreen(
    onClose: () -> Unit,
    viewModel: PlayerViewModel,
    onOpenBook: (String) -> Unit,
    bottomClearance: Dp,
    reportPositionFeedback: Boolean,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so these
    // values hold their last state while the app is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val preview by viewModel.previewItem.collectAsStateWithLifecycle()
    val detail by viewModel.bookDetail.collectAsStateWithLifecycle()
    val actionMessage by viewModel.actionMessage.collectAsStateWithLifecycle()
    // A loaded book takes precedence over the preview's book. With only a preview, the screen
    // still draws the book, but the seek bar is disabled and the loading indicator is suppressed
    // through loaded.
    val book = state.book ?: preview?.book
    val loaded = state.book != null
    val snackbarHostState = remember { SnackbarHostState() }
    val haptics = LocalHapticFeedback.current
    // Haptic tick for seeks, skips and chapter or bookmark jumps, given only when
    // reportPositionFeedback is true. Play/pause does not call it.
    val feedback = { if (reportPositionFeedback) haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove) }

    // Keyed on Unit, so this runs once each time the screen enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) { onPlayerScreenStarted(viewModel) }
    LaunchedEffect(viewModel) {
        // Keyed on the view model, so the collection restarts only if a different PlayerViewModel
        // is passed in. The collector receives both the snackbar host state and the view model.
        viewModel.markFinishedUndoEvents.collect(PlayerScreenMarkedFinishedCollector(snackbarHostState, viewModel))
    }
    // Relaunches for each new message. showSnackbar suspends until the snackbar is dismissed or
    // times out, so clearActionMessage runs only afterwards. The null that follows relaunches the
    // effect as a no-op. If a different message arrives while one is showing, this run is
    // cancelled before clearActionMessage is called.
    LaunchedEffect(actionMessage) {
        actionMessage?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearActionMessage()
        }
    }
    val view = LocalView.current
    val surface = MaterialTheme.colorScheme.surface
    // Keyed on the view only, so a change to the surface colour while the player stays open does
    // not re-tint the status bar.
    DisposableEffect(view) {
        // findActivity walks ContextWrapper layers up to the Activity. When no Activity is found,
        // the effect changes nothing and its disposal does nothing.
        val window = view.context.findActivity()?.window ?: return@DisposableEffect onDispose {}
        val insets = WindowCompat.getInsetsController(window, view)
        // The window's current status bar colour and light-icon flag are captured before being
        // overwritten. They are handed to the object returned as this effect's disposal result.
        val restore = StatusBarRestore(window, window.statusBarColor, insets, insets.isAppearanceLightStatusBars)
        window.statusBarColor = surface.toArgb()
        // A luminance above 0.5 counts as a light surface, so dark status bar icons are requested
        // on it.
        insets.isAppearanceLightStatusBars = surface.luminance() > 0.5f
        restore
    }

    // Vertical drag distance in pixels, never below 0. The whole Scaffold is offset by this value.
    val dragOffset = remember { mutableStateOf(0f) }
    val tab = remember { mutableStateOf(PlayerSheetTab.Chapters) }
    // Bookmark UI state handed to every bookmark row. A non-null editingBookmark or
    // deletingBookmark opens the matching dialog in BookmarkDialogs.
    val bookmarkMenuId = remember { mutableStateOf<String?>(null) }
    val editingBookmarkTitle = remember { mutableStateOf("") }
    val editingBookmark = remember { mutableStateOf<BookBookmark?>(null) }
    val deletingBookmark = remember { mutableStateOf<BookBookmark?>(null) }
    // Shared by chapter and bookmark taps, so both give haptic feedback before jumping to their
    // time in seconds.
    val playFrom = { seconds: Double ->
        feedback()
        viewModel.playFrom(seconds)
    }

    // Drag deltas accumulate with a floor of 0, so dragging upward past the start does nothing. On
    // release, a drag beyond 300 px calls onClose, and animatePlayerDragOffset runs in either
    // case. For example, a 350 px drag down closes the player, while a 250 px drag does not.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        modifier = Modifier
            .fillMaxSize()
            .offset { IntOffset(0, dragOffset.value.roundToInt()) }
            .draggable(
                state = rememberDraggableState { dragOffset.value = (dragOffset.value + it).coerceAtLeast(0f) },
                orientation = Orientation.Vertical,
                onDragStopped = {
                    if (dragOffset.value > 300f) onClose()
                    animatePlayerDragOffset(dragOffset)
                },
            ),
    ) { padding ->
        if (book == null) {
            // Reached when there is neither a loaded book nor a preview book. The screen shows
            // only a close button and a message.
            Column(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
                IconButton(onClick = onClose) { Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "Close player") }
                Text("Nothing is playing.", style = MaterialTheme.typography.bodyLarge)
            }
            // Ends the Scaffold content for this composition, so none of the list below is built.
            return@Scaffold
        }
        // Chapters come from the player state only when a book is loaded and the state has
        // chapters. Otherwise they come from the book detail, or are empty when there is no
        // detail.
        val chapters = state.chapters.takeIf { loaded && it.isNotEmpty() } ?: detail?.chapters.orEmpty()
        // A bookmark with no time sorts as 0.0, so it comes before every timed bookmark.
        val bookmarks = detail?.bookmarks.orEmpty().sortedBy { it.timeSeconds ?: 0.0 }
        // Before loading, the position comes from the preview's saved seconds. For example, 95.5 s
        // gives 95500 ms, and a missing value gives 0.
        val positionMs = if (loaded) state.positionMs else ((preview?.currentTimeSeconds ?: 0.0) * 1000).toLong()
        // Duration falls back the same way and is 0 when the book has none. PlayerSeekBar then
        // widens 0 to a 1 ms range.
        val durationMs = if (loaded) state.durationMs else ((book.durationSeconds ?: 0.0) * 1000).toLong()
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            item {
                Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onClose) { Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "Close player") }
                    Spacer(Modifier.weight(1f))
                    // The finished toggle sends the negation of book.isFinished, which comes from
                    // either the loaded book or the preview book.
                    PlayerMenu(
                        isFinished = book.isFinished,
                        onOpenBook = { onOpenBook(book.id) },
                        onToggleFinished = { viewModel.setBookFinished(!book.isFinished) },
                    )
                }
            }
            item {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    PlayerCover(book.coverUrl, book.title)
                    Text(book.title, style = MaterialTheme.typography.titleLarge, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    Text(book.authorName, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    // currentChapterIndex is read only for a loaded book. getOrNull hides the
                    // chapter title when the index falls outside the chapter list.
                    if (loaded) chapters.getOrNull(state.currentChapterIndex)?.let {
                        Text(it.title, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
                    }
                    // Seeking is disabled until a book is loaded. The callback receives the target
                    // position in milliseconds.
                    PlayerSeekBar(positionMs, durationMs, enabled = loaded) {
                        feedback()
                        viewModel.seekTo(it)
                    }
                    PlayerControls(
                        isPlaying = state.isPlaying,
                        isLoading = state.isLoading && loaded,
                        onPreviousChapter = { feedback(); viewModel.skipChapter(-1) },
                        onRewind = { feedback(); viewModel.skipBackward() },
                        onPlayPause = viewModel::togglePlayPause,
                        onForward = { feedback(); viewModel.skipForward() },
                        onNextChapter = { feedback(); viewModel.skipChapter(1) },
                    )
                    // PlayerTools receives speed and sleep values here, but it also collects
                    // uiState itself to read the sound levels and output devices.
                    PlayerTools(viewModel, state.playbackSpeed, state.sleepTimerRemainingMs, state.sleepTimerEndOfChapter)
                    state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
                }
            }
            item {
                // The selected index is the enum ordinal, so the tab order and the tab labels
                // follow PlayerSheetTab's declaration.
                TabRow(selectedTabIndex = tab.value.ordinal) {
                    PlayerSheetTab.entries.forEach { entry ->
                        Tab(selected = tab.value == entry, onClick = { tab.value = entry }, text = { Text(entry.name) })
                    }
                }
            }
            // Only the selected tab's rows are added to the list, after the fixed header items.
            when (tab.value) {
                PlayerSheetTab.Chapters -> {
                    // Built once per composition and invoked per row below with the item scope and
                    // the index. When nothing is loaded, -1 is passed as the active chapter index.
                    val row = ChapterBookmarkItemContent(
                        items = chapters,
                        activeChapterIndex = if (loaded) state.currentChapterIndex else -1,
                        materialDesignEnabled = false,
                        onPlayChapter = { ChapterPlayAction(playFrom, it).invoke() },
                        chapters = chapters,
                        book = book,
                    )
                    // The key lambda formats each chapter's start seconds, so a chapter starting
                    // at 120.0 gets the key "chapter-120.0".
                    items(
                        count = chapters.size,
                        key = ChapterBookmarkKey(chapters) { "chapter-${it.startSeconds}" },
                        contentType = ChapterBookmarkContentType(chapters) { "chapter" },
                    ) { index -> Box(Modifier.padding(horizontal = 16.dp)) { row(this@items, index) } }
                }
                // Bookmark rows use the time-sorted copy from above and are keyed by bookmark id.
                PlayerSheetTab.Bookmarks -> items(
                    count = bookmarks.size,
                    key = { "bookmark-${bookmarks[it].id}" },
                    contentType = ChapterBookmarkNullKey,
                ) { index ->
                    Box(Modifier.padding(horizontal = 16.dp)) {
                        // The position is passed in seconds, so positionMs 95500 becomes 95.5.
                        PlayerChapterBookmarkItem(
                            items = bookmarks,
                            index = index,
                            positionSeconds = positionMs / 1000.0,
                            materialDesignEnabled = false,
                            onPlayBookmark = { PlayerBookmarkPlayAction(playFrom, it).invoke() },
                            bookmarkMenuId = bookmarkMenuId,
                            editingBookmarkTitle = editingBookmarkTitle,
                            editingBookmark = editingBookmark,
                            deletingBookmark = deletingBookmark,
                        )
                    }
                }
            }
            // The trailing spacer is bottomClearance plus 16 dp tall, so the last row can scroll
            // clear of the bottom edge.
            item { Spacer(Modifier.height(bottomClearance + 16.dp)) }
        }
    }

    // The dialogs sit outside the Scaffold, so their state holders are read even when the list is
    // not composed.
    BookmarkDialogs(viewModel, editingBookmark, editingBookmarkTitle, deletingBookmark)
    // Shown while the state flag is set. The same action runs whether the user taps OK or
    // dismisses the dialog.
    if (state.sleepTimerExpired) {
        val dismiss = DismissSleepTimerPromptAction(viewModel)
        AlertDialog(
            onDismissRequest = dismiss,
            title = { Text("Sleep timer") },
            text = { Text("Playback paused when the sleep timer ended.") },
            confirmButton = { TextButton(onClick = dismiss) { Text("OK") } },
        )
    }
}

@Composable
private fun PlayerMenu(isFinished: Boolean, onOpenBook: () -> Unit, onToggleFinished: () -> Unit) {
    // The open flag is local to this menu, and each item closes the menu before calling its
    // callback.
    var expanded by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { expanded = true }) { Icon(Icons.Filled.MoreVert, contentDescription = "More") }
        AppDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            AppDropdownMenuItem(text = { Text("Open book") }, onClick = { expanded = false; onOpenBook() })
            AppDropdownMenuItem(
                text = { Text(if (isFinished) "Mark as unfinished" else "Mark as finished") },
                onClick = { expanded = false; onToggleFinished() },
            )
        }
    }
}

/** The cover, square when the image is about square and 2:3 otherwise. */
@Composable
private fun PlayerCover(coverUrl: String?, title: String) {
    val context = LocalContext.current
    // Reloads whenever coverUrl changes, starting again from null. A null URL or a request that
    // does not succeed leaves the cover null.
    val cover by produceState<ImageBitmap?>(null, coverUrl) {
        value = coverUrl?.let { url ->
            val result = context.imageLoader.execute(ImageRequest.Builder(context).data(url).allowHardware(false).build())
            (result as? SuccessResult)?.drawable?.toBitmap()?.asImageBitmap()
        }
    }
    // Starts as true, so a missing or still-loading cover shows as a square placeholder.
    val isSquare = remember { mutableStateOf(true) }
    val image = cover
    LaunchedEffect(image) {
        // Passes the width, the height and the width/height ratio (1 when there is no image) to
        // UpdateSquareDetailCover and invokes the result. For example, a 600×900 cover gives a
        // ratio of about 0.667.
        UpdateSquareDetailCover(image?.width, image?.height, image?.let { it.width.toFloat() / it.height } ?: 1f, isSquare)()
    }
    // The cover is 260 dp wide. Its height is 260 dp when square, or 390 dp at the 2:3 ratio.
    val modifier = Modifier
        .width(260.dp)
        .aspectRatio(if (isSquare.value) 1f else 2f / 3f)
        .clip(RoundedCornerShape(12.dp))
        .background(MaterialTheme.colorScheme.surfaceContainerHigh)
    // Crop fills the frame and cuts off whatever does not fit the chosen ratio.
    if (image == null) Box(modifier) else Image(image, contentDescription = title, modifier = modifier, contentScale = ContentScale.Crop)
}

@Composable
private fun PlayerSeekBar(positionMs: Long, durationMs: Long, enabled: Boolean, onSeek: (Long) -> Unit) {
    // The thumb's value while the user drags. Null means the slider follows positionMs.
    var dragging by remember { mutableStateOf<Float?>(null) }
    // A zero or negative duration becomes 1 ms, so the range 0..max is never empty.
    val max = durationMs.coerceAtLeast(1L).toFloat()
    Column(Modifier.fillMaxWidth()) {
        // The value is clamped into range, so a position past the duration draws at the end. The
        // seek is sent only once, on release, with the dragged value truncated to whole
        // milliseconds, and then the slider follows playback again.
        Slider(
            value = (dragging ?: positionMs.toFloat()).coerceIn(0f, max),
            onValueChange = { dragging = it },
            onValueChangeFinished = {
                dragging?.let { onSeek(it.toLong()) }
                dragging = null
            },
            valueRange = 0f..max,
            enabled = enabled,
        )
        Row(Modifier.fillMaxWidth()) {
            // Elapsed time follows the thumb while dragging, but remaining time does not and is
            // floored at 0. For example, position 60000 of 90000 ms formats 30.0 seconds as
            // remaining.
            Text(formatSecondsAsHms((dragging?.toLong() ?: positionMs) / 1000.0), style = MaterialTheme.typography.labelSmall)
            Spacer(Modifier.weight(1f))
            Text("-" + formatSecondsAsHms((durationMs - positionMs).coerceAtLeast(0L) / 1000.0), style = MaterialTheme.typography.labelSmall)
        }
    }
}

@Composable
private fun PlayerControls(
    isPlaying: Boolean,
    isLoading: Boolean,
    onPreviousChapter: () -> Unit,
    onRewind: () -> Unit,
    onPlayPause: () -> Unit,
    onForward: () -> Unit,
    onNextChapter: () -> Unit,
) {
    // Only the centre button changes with state. The skip buttons have no enabled flag, so they
    // are clickable even for a preview book.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        IconButton(onClick = onPreviousChapter) { Icon(Icons.Filled.SkipPrevious, contentDescription = "Previous chapter") }
        IconButton(onClick = onRewind) { Icon(Icons.Filled.FastRewind, contentDescription = "Rewind") }
        FilledIconButton(onClick = onPlayPause, modifier = Modifier.size(64.dp)) {
            // While loading, the indicator replaces the icon, but the button still toggles
            // play/pause.
            if (isLoading) {
                PlaybackLoadingIndicator(
                    modifier = Modifier.size(28.dp),
                    barColor = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.5f),
                    peakColor = MaterialTheme.colorScheme.onPrimary,
                )
            } else {
                Icon(
                    if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = if (isPlaying) "Pause" else "Play",
                    modifier = Modifier.size(36.dp),
                )
            }
        }
        IconButton(onClick = onForward) { Icon(Icons.Filled.FastForward, contentDescription = "Forward") }
        IconButton(onClick = onNextChapter) { Icon(Icons.Filled.SkipNext, contentDescription = "Next chapter") }
    }
}

/** Speed, sleep timer, bookmark, sound and output device. */
@Composable
private fun PlayerTools(viewModel: PlayerViewModel, speed: Float, sleepRemainingMs: Long?, sleepEndOfChapter: Boolean) {
    // Collects uiState itself for boost, soft tone and output devices. Speed and sleep values
    // arrive as parameters from PlayerScreen.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // One string names the open menu ("speed", "sleep", "sound" or "output"), so opening one menu
    // closes any other.
    var menu by remember { mutableStateOf<String?>(null) }
    // Non-null while the custom-minutes dialog is open, and holds its text.
    var customMinutes by remember { mutableStateOf<String?>(null) }
    // The setters are remembered per view model, so the same instances go to the menu items and
    // sliders across recompositions.
    val setSpeed = remember(viewModel) { PlaybackSpeedSetter(viewModel) }
    val setBoost = remember(viewModel) { BoostLevelSetter(viewModel) }
    val setSoftTone = remember(viewModel) { SoftToneLevelSetter(viewModel) }
    // Closes the menu first. EndOfChapter maps to its own request. Preset and Custom both wrap the
    // minutes in Minutes, and null minutes send null, which is what the Off item uses.
    val selectTimer = { type: PlayerTimerSelectionType, minutes: Int? ->
        menu = null
        when (type) {
            PlayerTimerSelectionType.EndOfChapter -> viewModel.setSleepTimer(PendingSleepTimerRequest.EndOfChapter)
            else -> viewModel.setSleepTimer(minutes?.let { PendingSleepTimerRequest.Minutes(it) })
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box {
            // The label uses Float.toString, so 1f shows as "1.0x" and 1.25f as "1.25x".
            TextButton(onClick = { menu = "speed" }) { Text("${speed}x") }
            AppDropdownMenu(expanded = menu == "speed", onDismissRequest = { menu = null }) {
                SPEEDS.forEach { value ->
                    AppDropdownMenuItem(text = { Text("${value}x") }, onClick = { menu = null; setSpeed(value) }, selected = value == speed)
                }
            }
        }
        Box {
            // The end-of-chapter timer wins over a remaining time. For example, 90000 ms remaining
            // formats 90.0 seconds.
            val label = when {
                sleepEndOfChapter -> "End of chapter"
                sleepRemainingMs != null -> formatSecondsAsHms(sleepRemainingMs / 1000.0)
                else -> "Sleep"
            }
            TextButton(onClick = { menu = "sleep" }) { Text(label) }
            AppDropdownMenu(expanded = menu == "sleep", onDismissRequest = { menu = null }) {
                SLEEP_PRESETS.forEach { minutes ->
                    AppDropdownMenuItem(text = { Text("$minutes minutes") }, onClick = { selectTimer(PlayerTimerSelectionType.Preset, minutes) })
                }
                AppDropdownMenuItem(text = { Text("End of chapter") }, onClick = { selectTimer(PlayerTimerSelectionType.EndOfChapter, null) })
                // Custom opens the dialog with empty text instead of setting a timer.
                AppDropdownMenuItem(text = { Text("Custom…") }, onClick = { menu = null; customMinutes = "" })
                AppDropdownMenuItem(text = { Text("Off") }, onClick = { selectTimer(PlayerTimerSelectionType.Preset, null) })
            }
        }
        IconButton(onClick = viewModel::addBookmark) { Icon(Icons.Filled.BookmarkAdd, contentDescription = "Add bookmark") }
        Box {
            IconButton(onClick = { menu = "sound" }) { Icon(Icons.Filled.Tune, contentDescription = "Sound") }
            AppDropdownMenu(expanded = menu == "sound", onDismissRequest = { menu = null }) {
                Column(Modifier.width(240.dp).padding(horizontal = 16.dp)) {
                    Text("Boost", style = MaterialTheme.typography.labelLarge)
                    // Slider's default range is 0..1, so both levels are read and written in that
                    // range. Every movement goes straight to the setter, not only on release.
                    Slider(value = state.boostLevel, onValueChange = setBoost)
                    Text("Soft tone", style = MaterialTheme.typography.labelLarge)
                    Slider(value = state.softToneLevel, onValueChange = setSoftTone)
                }
            }
        }
        Box {
            // The device list is refreshed on every tap, before the menu opens.
            IconButton(onClick = { viewModel.playbackController.refreshOutputDevices(); menu = "output" }) {
                Icon(Icons.Filled.Speaker, contentDescription = "Output device")
            }
            AppDropdownMenu(expanded = menu == "output", onDismissRequest = { menu = null }) {
                // Automatic sends a null device id and is marked selected when no device id is
                // chosen.
                AppDropdownMenuItem(
                    text = { Text("Automatic") },
                    onClick = { menu = null; viewModel.selectOutputDevice(null) },
                    selected = state.selectedOutputDeviceId == null,
                )
                state.outputDevices.forEach { device ->
                    AppDropdownMenuItem(
                        text = { Text("${device.name} (${device.typeLabel})") },
                        onClick = { menu = null; viewModel.selectOutputDevice(device.id) },
                        selected = device.id == state.selectedOutputDeviceId,
                    )
                }
            }
        }
    }
    // The input keeps only digits, at most 3 of them, so the limit is 999 minutes. Start always
    // closes the dialog, but it sets a timer only for a positive number, so empty or 0 does
    // nothing more.
    customMinutes?.let { text ->
        AlertDialog(
            onDismissRequest = { customMinutes = null },
            title = { Text("Sleep timer") },
            text = {
                OutlinedTextField(
                    value = text,
                    onValueChange = { customMinutes = it.filter(Char::isDigit).take(3) },
                    label = { Text("Minutes") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        customMinutes = null
                        text.toIntOrNull()?.takeIf { it > 0 }?.let { selectTimer(PlayerTimerSelectionType.Custom, it) }
                    },
                ) { Text("Start") }
            },
            dismissButton = { TextButton(onClick = { customMinutes = null }) { Text("Cancel") } },
        )
    }
}

@Composable
private fun BookmarkDialogs(
    viewModel: PlayerViewModel,
    editingBookmark: MutableState<BookBookmark?>,
    editingBookmarkTitle: MutableState<String>,
    deletingBookmark: MutableState<BookBookmark?>,
) {
    // Save clears the editing bookmark and then renames it with the trimmed title. The draft title
    // is not reset here.
    editingBookmark.value?.let { bookmark ->
        AlertDialog(
            onDismissRequest = { editingBookmark.value = null },
            title = { Text("Edit bookmark") },
            text = {
                OutlinedTextField(
                    value = editingBookmarkTitle.value,
                    onValueChange = { editingBookmarkTitle.value = it },
                    label = { Text("Title") },
                    singleLine = true,
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        editingBookmark.value = null
                        viewModel.renameBookmark(bookmark, editingBookmarkTitle.value.trim())
                    },
                ) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = { editingBookmark.value = null }) { Text("Cancel") } },
        )
    }
    // Delete closes the dialog before asking the view model to delete that bookmark.
    deletingBookmark.value?.let { bookmark ->
        AlertDialog(
            onDismissRequest = { deletingBookmark.value = null },
            title = { Text("Delete bookmark?") },
            confirmButton = {
                TextButton(
                    onClick = {
                        deletingBookmark.value = null
                        viewModel.deleteBookmark(bookmark)
                    },
                ) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { deletingBookmark.value = null }) { Text("Cancel") } },
        )
    }
}

/**
 * Recurses through baseContext until it finds an Activity, and returns null for a context that is
 * neither an Activity nor a ContextWrapper.
 */
private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
