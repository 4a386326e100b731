/*
 * Pure helpers that the Navidrome player screens call to turn model state and raw touch or image
 * input into display values: queue rows, the favourites key for the signed-in session, the current
 * synced lyrics line, seek and equalizer levels, and a cover colour. None of them keep state of
 * their own. The equalizer helper stores its only memory in the caller's lastStepIndex, which must
 * outlive a single call for a drag to skip repeated steps.
 */
package com.tellemex.app.ui.screens.navidrome

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.model.NavidromeEqualizerProfile
import com.tellemex.app.core.model.NavidromeLyricsLine
import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromeQueueDisplayMode
import com.tellemex.app.core.model.NavidromeRadio
import com.tellemex.app.core.model.NavidromeTrack
import kotlin.math.roundToInt

/** What the lyrics panel shows for the current track. */
data class NavidromeLyricsUiState(
    val isVisible: Boolean = false,
    val trackId: String? = null,
    val trackTitle: String? = null,
    val albumName: String? = null,
    val artistName: String? = null,
    val isLoading: Boolean = false,
    val statusMessage: String? = null,
    val errorMessage: String? = null,
    val lyricsLines: List<NavidromeLyricsLine> = emptyList(),
    val usesSyncedValues: Boolean = false,
    val sourceLabel: String? = null,
)

/** One row of the player's queue list; [queueIndex] is the track's place in the whole queue. */
data class NavidromeQueuePreviewItem(
    val queueIndex: Int,
    val track: NavidromeTrack,
)

/**
 * Caps the preview list, so a long queue started from the songs list shows at most this many rows.
 */
private const val SONGS_TAB_PREVIEW_SIZE = 50

/** The whole queue, or for a queue started from the songs list, the current track and those after it. */
internal fun buildNavidromeQueuePreviewItems(state: NavidromePlayerState): List<NavidromeQueuePreviewItem> {
    // Indices are assigned before any drop, so queueIndex stays the track's position in the full
    // queue; with currentIndex 10 in a 100-track queue the preview holds indices 10 to 59.
    val items = state.queueTracks.mapIndexed(::NavidromeQueuePreviewItem)
    return when (state.queueDisplayMode) {
        NavidromeQueueDisplayMode.FULL -> items
        // A negative currentIndex, for no current track, is treated as 0 so drop never sees a
        // negative count.
        NavidromeQueueDisplayMode.SONGS_TAB_PREVIEW -> items.drop(state.currentIndex.coerceAtLeast(0)).take(SONGS_TAB_PREVIEW_SIZE)
    }
}

/** Favourites are kept per server address and user; null without a signed-in session. */
fun navidromeSessionKey(baseUrl: String?, username: String?): String? {
    // Trimming, dropping one trailing slash and lowercasing make two spellings of the same server
    // address share a key; blank input gives null.
    val url = baseUrl?.trim()?.removeSuffix("/")?.lowercase()?.takeIf { it.isNotEmpty() } ?: return null
    // The username is trimmed but keeps its case, so two usernames that differ only in case get
    // separate favourites.
    val user = username?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    return "$url|$user"
}

/**
 * No session, or a session with no saved entry, both yield an empty list.
 */
fun favoriteTracksForCurrentSession(state: SessionPreferenceState): List<NavidromeTrack> =
    navidromeSessionKey(state.navidromeBaseUrl, state.navidromeUsername)
        ?.let { state.navidromeFavoriteTracks[it] }
        .orEmpty()

/** A station as a playable track, with the "radio:" id prefix the player and menus test for. */
fun NavidromeRadio.toTrack(): NavidromeTrack = NavidromeTrack(
    id = "radio:$id",
    title = name,
    artistName = "Internet radio",
    albumName = homePageUrl.orEmpty(),
    streamUrl = streamUrl,
)

internal fun dismissLyricsMode(onDismissLyrics: (() -> Unit)?, showLyricsMode: MutableState<Boolean>) {
    // The local flag is cleared first, so the panel hides even when no dismiss callback is given.
    showLyricsMode.value = false
    onDismissLyrics?.invoke()
}

/** The last line that has started; before the first one, that line in its pre-start look. */
internal fun resolveSyncedLyricsProgress(lines: List<NavidromeLyricsLine>, positionMs: Int): SyncedLyricsProgress {
    // A line without startMs counts as starting at 0, so it is always reached; with starts 1000,
    // 5000 and 9000, position 6000 gives index 1 and position 500 gives the pre-start branch.
    val index = lines.indexOfLast { (it.startMs ?: 0) <= positionMs }
    // An empty list also takes the pre-start branch.
    return if (index < 0) SyncedLyricsProgress(0, isPreStart = true) else SyncedLyricsProgress(index, isPreStart = false)
}

/** The bar's fraction under [x]; the old [progress] while the bar has no width yet. */
internal fun queueXToProgress(progress: Float, widthPx: MutableFloatState, x: Float): Float =
    if (widthPx.floatValue <= 0f) progress else (x / widthPx.floatValue).coerceIn(0f, 1f)

/**
 * Each drag step changes the level by this much.
 */
private const val EQUALIZER_STEP_DB = 0.5f

/** Sets an equalizer band from a touch at [y] (top +12 dB, bottom -12 dB) in half-dB steps. */
internal fun updateFromY(
    pointerScope: PointerInputScope,
    hapticFeedback: HapticFeedback,
    onLevelChange: (Float) -> Unit,
    lastStepIndex: MutableIntState,
    y: Float,
) {
    val maxDb = NavidromeEqualizerProfile.MAX_LEVEL_DB
    // The y axis is inverted so the top of the bar is the highest level; the height is at least 1
    // to avoid dividing by zero before layout.
    val fraction = 1f - (y / pointerScope.size.height.coerceAtLeast(1)).coerceIn(0f, 1f)
    val stepIndex = (fraction * 2 * maxDb / EQUALIZER_STEP_DB).roundToInt()
    // Moves inside the same step are ignored, so haptics and level changes fire once per half-dB
    // crossed.
    if (stepIndex == lastStepIndex.intValue) return
    lastStepIndex.intValue = stepIndex
    hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    onLevelChange(-maxDb + stepIndex * EQUALIZER_STEP_DB)
}

internal fun averageNavidromeBitmapColor(bitmap: Bitmap): Color {
    // Reads every pixel in one call as packed ARGB ints.
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    if (pixels.isEmpty()) return Color.Black
    // Long sums keep large images from overflowing while channels are added.
    var red = 0L
    var green = 0L
    var blue = 0L
    // Alpha is ignored, so transparent pixels count by their colour channels alone.
    pixels.forEach { pixel ->
        red += pixel shr 16 and 0xFF
        green += pixel shr 8 and 0xFF
        blue += pixel and 0xFF
    }
    // Integer division truncates each channel's mean.
    return Color((red / pixels.size).toInt(), (green / pixels.size).toInt(), (blue / pixels.size).toInt())
}
