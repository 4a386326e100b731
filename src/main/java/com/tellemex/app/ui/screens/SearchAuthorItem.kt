/*
 * Draws one author search result: the author at index supplies the label, and a SearchAuthorAction
 * made from the view model, callback and that author handles the tap. SearchScreen builds it per
 * item from the same authors list the index counts into.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.NamedEntitySummary

/**
 * Author row. The click lambda is remembered per viewModel, callback and author, so recomposition
 * reuses it.
 */
internal class SearchAuthorItem(
  private val items: List<NamedEntitySummary>,
  private val viewModel: SearchViewModel,
  private val onAuthorClick: Function1<String, Unit>,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val author = items[index]
    SearchEntityRow(
      label = author.name,
      onClick = remember<() -> Unit>(viewModel, onAuthorClick, author) {
          SearchAuthorAction(viewModel, onAuthorClick, author)
        },
    )
  }
}
