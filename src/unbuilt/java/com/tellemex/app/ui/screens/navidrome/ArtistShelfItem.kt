package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.tellemex.app.core.model.NavidromeArtist

private class ArtistShelfItem(
    val items: List<NavidromeArtist>,
    val onOpenArtist: (String) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    /**
     * For scope and index, changed bits 6 and 48 say whether the caller already knows their state;
     * if not, composer.changed is asked, setting 4 or 32 for changed and 2 or 16 for same.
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
        // dirty and 147 equals 146 only when scope and index are unchanged with no forced flag;
        // the row is then skipped if the composer allows it.
        if (dirty and 147 != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // The index must be within items; get throws for any index past the end.
            this.items.get(index).let { artist ->
                composer.startReplaceGroup(1893928212)
                // Reuse the click handler while the callback and the artist stay the same
                val invalid = composer.changed(this.onOpenArtist) or composer.changed(artist)
                // Reading the remembered slot and replacing it only on change or when
                // Composer.Empty keeps the same lambda across recompositions, so clickable is not
                // handed a new handler.
                var onClick = composer.rememberedValue()
                if (invalid || onClick === Composer.Empty) {
                    onClick = { this.onOpenArtist(artist.id) }
                    composer.updateRememberedValue(onClick)
                }
                @Suppress("UNCHECKED_CAST")
                val openArtist = onClick as () -> Unit
                // The 92 dp width leaves 4 dp on each side of the 84 dp art; the name wraps to two
                // lines at most, then ellipsizes.
                Column(
                    modifier = Modifier.width(92.dp).clickable(
                        onClick = openArtist
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = fun ColumnScope.() {
                        // When imageUrl is null, coverUrl is used instead, and that may be null
                        // too.
                        ArtistArt(
                            url = (artist.imageUrl ?: artist.coverUrl),
                            size = 84.dp,
                            false,
                            null,
                            composer,
                            48,
                            12
                        )
                        Text(
                            text = artist.name,
                            modifier = Modifier,
                            color = Color.Unspecified,
                            fontSize = TextUnit.Unspecified,
                            fontStyle = null,
                            fontWeight = null,
                            fontFamily = null,
                            letterSpacing = TextUnit.Unspecified,
                            textDecoration = null,
                            textAlign = null,
                            lineHeight = TextUnit.Unspecified,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = true,
                            maxLines = 2,
                            minLines = 1,
                            onTextLayout = null,
                            style = MaterialTheme.typography.bodySmall,
                            composer, 0, 3120, 55294
                        )
                    }
                )
                // Closes the group opened by startReplaceGroup; both must stay paired.
                composer.endReplaceGroup()
            }
            if (isTraceInProgress()) traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
