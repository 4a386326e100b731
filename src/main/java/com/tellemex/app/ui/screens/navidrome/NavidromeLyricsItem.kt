/*
 * Draws one line of unsynced lyrics as static, centred text in the single colour it was given,
 * with no focus, blur or animation. Compared with the synced item, it uses the headlineSmall style
 * and a narrower 18 dp side padding.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tellemex.app.core.model.NavidromeLyricsLine

/** Item content for a plain (unsynced) lyrics line, drawn centred in a fixed colour. */
internal class NavidromeLyricsItem(
    private val items: List<NavidromeLyricsLine>,
    private val plainLyricsTextColor: Color,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index is read straight from items, so it must come from a list built over the same
        // items; otherwise it throws.
        val line = items[index]
        Text(
            text = line.text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp),
            style = MaterialTheme.typography.headlineSmall,
            color = plainLyricsTextColor,
            textAlign = TextAlign.Center,
            lineHeight = 34.sp,
        )
    }
}
