/*
 * Draws one narrator search result: the narrator at index supplies the label, and a
 * SearchNarratorAction made from the view model, callback and that narrator handles the tap.
 * SearchScreen builds it per item from the same narrators list the index counts into.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.NamedEntitySummary

/**
 * Narrator row. The click lambda is remembered per viewModel, callback and narrator, so a
 * recomposition reuses it.
 */
internal class SearchNarratorItem(
  private val items: List<NamedEntitySummary>,
  private val viewModel: SearchViewModel,
  private val onNarratorClick: Function1<String, Unit>,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val narrator = items[index]
    SearchEntityRow(
      label = narrator.name,
      onClick = remember<() -> Unit>(viewModel, onNarratorClick, narrator) {
          SearchNarratorAction(viewModel, onNarratorClick, narrator)
        },
    )
  }
}
