/*
 * Renders one author chip in a lazy list. It takes the author name from the list by index and
 * looks up that author's image URL in the shared home UI state.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import java.util.Locale

@Composable
internal fun LazyItemScope.HomeScreenAuthorItem(
    uiStateDelegate: State<HomeUiState>,
    items: List<String>,
    entityIndex: Int,
    newestAuthorsChipWidth: Dp,
    newestAuthorsAvatarSize: Dp,
    onOpenAuthor: (String) -> Unit,
) {
    val uiState by uiStateDelegate
    // The image lookup key is the name trimmed and lower-cased with Locale.ROOT, so " Alice" and
    // "alice" find the same entry; a name with no entry gives a null imageUrl. The click lambda is
    // remembered per callback and name, so recomposition reuses it until either one changes.
    AuthorCircleChip(
        authorName = items[entityIndex],
        imageUrl = uiState.authorImageUrls[
            items[entityIndex].trim().lowercase(Locale.ROOT)
        ],
        chipWidth = newestAuthorsChipWidth,
        chipSize = newestAuthorsAvatarSize,
        onClick = remember(onOpenAuthor, items[entityIndex]) {
            { onOpenAuthor(items[entityIndex]) }
        },
    )
}
