package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.tellemex.app.core.model.NavidromeAlbum

private class AlbumShelfItem(
    val items: List<NavidromeAlbum>,
    val onOpenAlbum: (String) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    /**
     * Changed bits 6 and 48 cover scope and index; if the caller left them unknown, each is
     * compared here and marked 4/32 when it changed or 2/16 when it did not.
     */
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        if (changed and 6 == 0) {
            dirty = dirty or
                (if (composer.changed(scope)) 4 else 2)
        }
        if (changed and 48 == 0) {
            dirty = dirty or
                (if (composer.changed(index)) 32 else 16)
        }
        // Mask 147 is 146 only when nothing changed and nothing is forced, so the card is skipped
        // unless the composer is not skipping.
        if (dirty and 147 != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // The index comes from the lazy list and must be within items, or get throws.
            this.items.get(index).let { album ->
                composer.startReplaceGroup(-1185849467)
                // Reuse the click handler while the callback and the album stay the same
                val invalid = composer.changed(this.onOpenAlbum) or composer.changed(album)
                // The stored lambda is rebuilt only when the callback or album changed, or on the
                // first pass, when the slot holds Composer.Empty.
                var onClick = composer.rememberedValue()
                if (invalid || onClick === Composer.Empty) {
                    onClick = { this.onOpenAlbum(album.id) }
                    composer.updateRememberedValue(onClick)
                }
                @Suppress("UNCHECKED_CAST")
                val openAlbum = onClick as () -> Unit
                AlbumCard(
                    album,
                    false,
                    null,
                    openAlbum,
                    composer,
                    0,
                    6
                )
                // Must pair with startReplaceGroup above, or the composer's group structure
                // breaks.
                composer.endReplaceGroup()
            }
            if (isTraceInProgress()) traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
