/*
 * Renders one row of the downloaded list inside a lazy list. It looks up the entry at the given
 * index, builds remembered click handlers for it, and passes them to NavidromeHomeDownloadedRow.
 * Each handler is cached in the composition and is rebuilt only when something it captures
 * changes, so the row gets stable callbacks across recompositions. Shuffle, open-album and
 * open-artist handlers exist only for albums or for entries with an album or artist id, and null
 * is passed otherwise. The start and end group calls keep the remembered slots in the same order
 * on every pass.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

/**
 * One instance serves every index. The per-row handlers are created inside invoke, not stored
 * here.
 */
class NavidromeDownloadedItemContent(
    private val items: List<NavidromeHomeDownloadEntry>,
    private val onOpenAlbum: (String) -> Unit,
    private val playerViewModel: NavidromePlayerViewModel,
    private val onOpenArtist: (String) -> Unit,
    private val pendingDownloadRemoval: MutableState<NavidromeHomeDownloadEntry?>,
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Record whether scope and index changed when the caller did not already know
        var dirty = changed
        // Example: if changed is 0 and both scope and index are unchanged, dirty becomes 2 or 16,
        // which is 18.
        if (dirty and 6 == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if (dirty and 0x30 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The row is skipped when the masked bits equal 146, which includes the unchanged markers
        // 2 and 16 set above, and the composer allows skipping. The earlier output is then reused,
        // and nothing below runs.
        if (dirty and 147 == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
        }
        // index comes from the lazy list and must lie within items, or this throws.
        val entry = items[index]
        // This group brackets every remembered slot for the row, so slot positions stay aligned
        // between passes.
        composer.startReplaceGroup(-1438283042)
        sourceInformation(composer, "C*2522@120024L341,2528@120413L362,2545@121479L34,2520@119907L1636:NavidromeScreens.kt#lajy2m")
        sourceInformationMarkerStart(composer, 230700886, "CC(remember):NavidromeScreens.kt#9igjgp")
        // Each changed call also stores the new value in its slot, so the non-short-circuit or
        // runs every call. Skipping one would shift the slots after it. Entry and view model are
        // compared by identity and the callback by equality.
        val openClickInvalid = composer.changedInstance(entry) or composer.changed(onOpenAlbum) or composer.changedInstance(playerViewModel)
        var openClickValue = composer.rememberedValue()
        // Empty marks a slot that was never written, so the first composition always builds the
        // handler.
        if (openClickInvalid || openClickValue == Composer.Companion.Empty) {
            openClickValue = NavidromeEntryOpenClick(entry, onOpenAlbum, playerViewModel)
            composer.updateRememberedValue(openClickValue)
        }
        val onOpenClick = openClickValue as Function0<Unit?>
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 230713355, "CC(remember):NavidromeScreens.kt#9igjgp")
        val playClickInvalid = composer.changedInstance(entry) or composer.changedInstance(playerViewModel)
        var playClickValue = composer.rememberedValue()
        if (playClickInvalid || playClickValue == Composer.Companion.Empty) {
            playClickValue = NavidromeEntryPlayClick(entry, playerViewModel)
            composer.updateRememberedValue(playClickValue)
        }
        val onPlayClick = playClickValue as Function0<Unit?>
        sourceInformationMarkerEnd(composer)
        val onShufflePlay: Function0<Unit?>?
        if (entry is NavidromeHomeDownloadedAlbum) {
            composer.startReplaceGroup(-1437375642)
            sourceInformation(composer, "2535@120907L51")
            sourceInformationMarkerStart(composer, 230728852, "CC(remember):NavidromeScreens.kt#9igjgp")
            val shuffleInvalid = composer.changedInstance(playerViewModel) or composer.changedInstance(entry)
            var shuffleValue = composer.rememberedValue()
            if (shuffleInvalid || shuffleValue == Composer.Companion.Empty) {
                shuffleValue = NavidromeAlbumShufflePlayClick(playerViewModel, entry)
                composer.updateRememberedValue(shuffleValue)
            }
            onShufflePlay = shuffleValue as Function0<Unit?>
            sourceInformationMarkerEnd(composer)
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-1437249131)
            composer.endReplaceGroup()
            onShufflePlay = null
        }
        val onOpenAlbumClick: Function0<Unit?>?
        val albumId = entry.albumId
        // A null album id gives no open-album handler. The differing group keys drop the
        // remembered slot when the id appears or disappears.
        if (albumId == null) {
            composer.startReplaceGroup(-1437110159)
            composer.endReplaceGroup()
            onOpenAlbumClick = null
        } else {
            composer.startReplaceGroup(-1437110158)
            sourceInformation(composer, "*2540@121190L24")
            sourceInformationMarkerStart(composer, 912625296, "CC(remember):NavidromeScreens.kt#9igjgp")
            // Only the callback and the id are checked, since the handler captures nothing else.
            val albumOpenInvalid = composer.changed(onOpenAlbum) or composer.changed(albumId)
            var albumOpenValue = composer.rememberedValue()
            if (albumOpenInvalid || albumOpenValue == Composer.Companion.Empty) {
                albumOpenValue = NavidromeAlbumOpenClick(onOpenAlbum, albumId)
                composer.updateRememberedValue(albumOpenValue)
            }
            onOpenAlbumClick = albumOpenValue as Function0<Unit?>
            sourceInformationMarkerEnd(composer)
            composer.endReplaceGroup()
        }
        val onOpenArtistClick: Function0<Unit?>?
        val artistId = entry.artistId
        // Follows the same pattern as the album id above, with the artist callback and id.
        if (artistId == null) {
            composer.startReplaceGroup(-1436935474)
            composer.endReplaceGroup()
            onOpenArtistClick = null
        } else {
            composer.startReplaceGroup(-1436935473)
            sourceInformation(composer, "*2543@121367L26")
            sourceInformationMarkerStart(composer, 2097523251, "CC(remember):NavidromeScreens.kt#9igjgp")
            val artistOpenInvalid = composer.changed(onOpenArtist) or composer.changed(artistId)
            var artistOpenValue = composer.rememberedValue()
            if (artistOpenInvalid || artistOpenValue == Composer.Companion.Empty) {
                artistOpenValue = NavidromeArtistOpenClick(onOpenArtist, artistId)
                composer.updateRememberedValue(artistOpenValue)
            }
            onOpenArtistClick = artistOpenValue as Function0<Unit?>
            sourceInformationMarkerEnd(composer)
            composer.endReplaceGroup()
        }
        sourceInformationMarkerStart(composer, 230747139, "CC(remember):NavidromeScreens.kt#9igjgp")
        // The removal handler is keyed on entry alone.
        val removalInvalid = composer.changedInstance(entry)
        var removalValue = composer.rememberedValue()
        if (removalInvalid || removalValue == Composer.Companion.Empty) {
            removalValue = NavidromeEntryRemovalRequest(entry, pendingDownloadRemoval)
            composer.updateRememberedValue(removalValue)
        }
        val onRemoveClick = removalValue as Function0<Unit?>
        sourceInformationMarkerEnd(composer)
        // Passing 0 as the changed flags leaves the row to check each argument for itself.
        NavidromeHomeDownloadedRow(entry, onOpenClick, onPlayClick, onShufflePlay, onOpenAlbumClick, onOpenArtistClick, onRemoveClick, composer, 0)
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
