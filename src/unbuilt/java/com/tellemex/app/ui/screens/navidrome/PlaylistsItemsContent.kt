/*
 * Draws one playlist card per lazy-list index and builds open, rename and delete callbacks for it.
 * invoke takes the item scope, the index, the composer and a changed bitmask. It asks the composer
 * whether the scope or the index changed, and it skips the whole row when neither did and the
 * composer permits skipping. Otherwise it reads the playlist at index and keeps three lambdas in
 * consecutive remember slots, so those slots must be visited in the same order on every pass.
 * Rename and delete do not act on their own: they only write into the MutableState holders passed
 * to the constructor.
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
import androidx.compose.ui.unit.Dp
import com.tellemex.app.core.model.NavidromePlaylist

/**
 * Every row shares the same three MutableState holders, so a rename or delete tap on any card
 * writes into one common place.
 */
class PlaylistsItemsContent(
    private val items: List<NavidromePlaylist>,
    private val homeShelfPosterWidth: Dp,
    private val onOpenPlaylist: (NavidromePlaylist) -> Unit,
    private val playlistNameInputDelegate: MutableState<String>,
    private val renameTargetDelegate: MutableState<NavidromePlaylist?>,
    private val deleteTargetDelegate: MutableState<NavidromePlaylist?>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // dirty starts from the caller's bits and gains further bits for anything the caller left
        // undecided.
        var dirty = changed
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // When bits 2 and 4 (mask 6) are both clear, the caller left the scope undecided, so the
        // composer is asked: 4 if the scope changed, 2 if it did not.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4
            else 2)
        }
        // The same check for index uses bits 16 and 32 (mask 48).
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32
            else 16)
        }
        // Skip when neither the scope nor the index changed
        if ((dirty and 147) == 146 && composer.skipping) {
            // Reached only when dirty masked by 147 (128+16+2+1) equals 146, so bits 2, 16 and 128
            // are set and bit 1 is clear. For example, an unchanged scope and index add 2 and 16,
            // so the caller must still have supplied 128.
            composer.skipToGroupEnd()
        } else {
            // Trace start and end calls are both guarded by isTraceInProgress, so nothing is
            // traced when tracing is off.
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // index must lie within items, or this lookup throws.
            val playlist = items[index]
            // This group is closed by endReplaceGroup after the card; skipped rows never open it.
            composer.startReplaceGroup(158118127)
            sourceInformation(
                composer,
                "C*1955@95535L31,1956@95619L189,1960@95861L111,1952@95321L689:NavidromeScreens.kt#lajy2m"
            )
            val shelfPosterWidthDp = homeShelfPosterWidth
            val onOpenPlaylist = onOpenPlaylist
            sourceInformationMarkerStart(
                composer,
                -687629886,
                "CC(remember):NavidromeScreens.kt#9igjgp"
            )
            // The open lambda is rebuilt when onOpenPlaylist changes or a different playlist
            // instance arrives; changedInstance compares by reference.
            val invalid =
                composer.changed(onOpenPlaylist) or composer.changedInstance(playlist)
            var remembered = composer.rememberedValue()
            // Composer.Empty marks an unfilled slot, so the lambda is still created on first
            // composition when nothing counts as changed.
            if (invalid || remembered === Composer.Empty) {
                var value = { onOpenPlaylist(playlist) }
                composer.updateRememberedValue(value)
                remembered = value
            }
            val onClick = remembered as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            val playlistNameInputDelegate = playlistNameInputDelegate
            val renameTargetDelegate = renameTargetDelegate
            sourceInformationMarkerStart(
                composer,
                -687627040,
                "CC(remember):NavidromeScreens.kt#9igjgp"
            )
            // The rename lambda is rebuilt when the name-input holder changes or a different
            // playlist instance arrives.
            val invalid2 =
                composer.changed(playlistNameInputDelegate) or composer.changedInstance(
                    playlist
                )
            var remembered2 = composer.rememberedValue()
            if (invalid2 || remembered2 === Composer.Empty) {
                // Prefills the name input with the playlist's current name; for example, a
                // playlist named Road Trip opens the rename field with Road Trip already in it.
                var value2 = {
                    playlistNameInputDelegate.value = playlist.name
                    renameTargetDelegate.value = playlist
                }
                composer.updateRememberedValue(value2)
                remembered2 = value2
            }
            val onRename = remembered2 as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            val deleteTargetDelegate = deleteTargetDelegate
            sourceInformationMarkerStart(
                composer,
                -687619374,
                "CC(remember):NavidromeScreens.kt#9igjgp"
            )
            // The delete lambda is rebuilt only when a different playlist instance arrives.
            val invalid3 = composer.changedInstance(playlist)
            var remembered3 = composer.rememberedValue()
            if (invalid3 || remembered3 === Composer.Empty) {
                // Only marks this playlist as the delete target; no deletion happens here.
                var value3 = { deleteTargetDelegate.value = playlist }
                composer.updateRememberedValue(value3)
                remembered3 = value3
            }
            val onDelete = remembered3 as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            // Every card gets the same poster width from the constructor, along with its three
            // remembered callbacks.
            NavidromeHomePlaylistCard(
                playlist,
                shelfPosterWidthDp,
                onClick,
                onRename,
                onDelete,
                composer,
                48
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
