/*
 * Draws one series cell of a lazy grid from a list and an index. The card at that index becomes a
 * clickable column: a box of stacked covers above a centred name and subtitle. A click goes
 * through a remembered SeriesBrowseCardClickFirst, which passes the card's name and id to
 * onSeriesClick.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tellemex.app.ui.common.standardGridCoverHeight
import com.tellemex.app.ui.common.standardGridCoverWidth

internal class SeriesGridItemContent(
  private val items: List<SeriesBrowseCard>,
  private val onSeriesClick: (String, String) -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyGridItemScope, index: Int) {
    // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
    val series = items[index]
    // Keyed on both the callback and the card, so one click object is kept across recompositions
    // and is rebuilt only when either changes.
    val onRowClick = remember(onSeriesClick, series) { SeriesBrowseCardClickFirst(onSeriesClick, series) }
    Column(
      modifier = Modifier.clickable(onClick = onRowClick),
      verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
      // The box has the standard cover height and is clipped, so the layers cannot draw beyond it
      // into the text below.
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .height(standardGridCoverHeight)
          .clipToBounds(),
        contentAlignment = Alignment.TopCenter,
      ) {
        // Leading number of the subtitle picks the stack depth (2..3), 3 when absent.
        val maxLayers = (series.subtitle ?: "")
          .trim()
          .substringBefore(" ")
          .toIntOrNull()
          ?.coerceIn(
            2,
            3,
          )
          ?: 3
        // For example, subtitle "5 books" gives 5, capped to 3. " 2 items" trims to "2" and gives
        // 2. "Ongoing" or a null subtitle fails to parse and gives 3.
        SeriesStackCoverLayers(
          coverUrls = series.coverUrls,
          contentDescription = series.name,
          maxLayers = maxLayers,
          coverWidth = standardGridCoverWidth,
          coverHeight = standardGridCoverHeight,
          modifier = Modifier
            .width(standardGridCoverWidth)
            .height(standardGridCoverHeight),
        )
      }
      // Its width matches the cover, so a long name stays on one line, centred under the cover and
      // cut with an ellipsis.
      Text(
        text = series.name,
        style = MaterialTheme.typography.bodyMedium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center,
        modifier = Modifier
          .width(standardGridCoverWidth)
          .align(Alignment.CenterHorizontally),
      )
      // A null subtitle is shown as empty text.
      Text(
        text = series.subtitle ?: "",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center,
        modifier = Modifier
          .width(standardGridCoverWidth)
          .align(Alignment.CenterHorizontally),
      )
    }
  }
}
