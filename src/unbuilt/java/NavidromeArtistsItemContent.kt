package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.tellemex.app.core.model.NavidromeArtist
import kotlin.jvm.functions.Function4

/**
 * Lazy list item body for one artist row, with its download state and progress.
 */
class NavidromeArtistsItemContent(
    private val items: List<NavidromeArtist>,
    private val onOpenArtist: (String) -> Unit,
    private val downloadUiState: State<NavidromeDownloadUiState>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Scope is compared only when the caller gave no stability bits: 4 changed, 2 same.
        if ((changed and 0x6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // Index uses bits 0x30: 32 changed, 16 same.
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skip when neither the scope nor the index changed
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            val artist = items[index]
            composer.startReplaceGroup(682222041)
            sourceInformation(composer, "C*2904@138356L27,2898@137874L543:NavidromeScreens.kt#lajy2m")
            // An artist counts as downloaded when every album is fully downloaded; zero albums
            // never counts, and a missing entry means not downloaded.
            val isDownloadedArtist = downloadUiState.value.fullyDownloadedAlbumCountByArtistId[artist.id]?.let {
                it >= artist.albumCount && artist.albumCount > 0
            } ?: false
            val artistProgress = downloadUiState.value.artistProgressById[artist.id]
            sourceInformationMarkerStart(composer, -532167258, "CC(remember):NavidromeScreens.kt#9igjgp")
            // Rebuilt when the callback or artist changes, so the remembered click keeps the
            // current id.
            val invalid = composer.changed(onOpenArtist) or composer.changed(artist)
            var onClick = composer.rememberedValue()
            if (invalid || onClick == Composer.Empty) {
                onClick = { onOpenArtist(artist.id) }
                composer.updateRememberedValue(onClick)
            }
            sourceInformationMarkerEnd(composer)
            @Suppress("UNCHECKED_CAST")
            ArtistRow(
                artist = artist,
                isDownloadedArtist = isDownloadedArtist,
                artistProgress = artistProgress,
                onClick = onClick as () -> Unit
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
