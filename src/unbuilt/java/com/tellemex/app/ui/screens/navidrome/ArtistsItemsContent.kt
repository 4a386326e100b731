package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.tellemex.app.core.model.NavidromeArtist

/**
 * Draws one artist card for each lazy-list index, remembering a click lambda per artist.
 */
class ArtistsItemsContent(
    private val items: List<NavidromeArtist>,
    private val onOpenArtist: (NavidromeArtist) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // Bits 1–2 of dirty track the scope and bits 4–5 track the index. 2 or 16 means unchanged,
        // and 4 or 32 means changed.
        var dirty = changed
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // These bits are only tested when the caller left them unset. Otherwise the caller's
        // knowledge is kept.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4
            else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32
            else 16)
        }
        // Skip when neither the scope nor the index changed
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // This lookup is out of range if items shrinks without the lazy list getting the new
            // count.
            val artist = items[index]
            composer.startReplaceGroup(-945255257)
            sourceInformation(composer, "C*1931@94242L27,1929@94110L197:NavidromeScreens.kt#lajy2m")
            val onOpenArtist = onOpenArtist
            sourceInformationMarkerStart(
                composer,
                1216437938,
                "CC(remember):NavidromeScreens.kt#9igjgp"
            )
            // If the callback or the artist differs by equality, a new lambda is built. Otherwise
            // the stored one is reused across recompositions.
            val invalid =
                composer.changed(onOpenArtist) or composer.changed(artist)
            var remembered = composer.rememberedValue()
            // Composer.Empty means this slot was never filled, which happens on the first
            // composition of the item.
            if (invalid || remembered === Composer.Empty) {
                var value = { onOpenArtist(artist) }
                composer.updateRememberedValue(value)
                remembered = value
            }
            val onClick = remembered as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            // The final 0 tells the card that none of its arguments are known to be stable or
            // unchanged.
            NavidromeHomeArtistCard(artist, onClick, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
