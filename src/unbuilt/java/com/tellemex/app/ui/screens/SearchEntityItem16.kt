package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.NamedEntitySummary

/**
 * Narrator row. The click lambda is remembered per viewModel, callback and narrator, so a
 * recomposition reuses it.
 */
class SearchEntityItem16(
  private val items: List<NamedEntitySummary>,
  private val viewModel: SearchViewModel,
  private val onNarratorClick: Function1<String?, Unit>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  @Composable
  override fun invoke(
    `$this$items`: LazyItemScope,
    index: Int,
    `$composer`: Composer,
    `$changed`: Int,
  ) {
    val narrator = items[index]
    SearchEntityRow(
      label = narrator.name,
      onClick = remember<() -> Unit>(viewModel, onNarratorClick, narrator) {
          NarratorClickAction(viewModel, onNarratorClick, narrator)
        },
      `$composer` = `$composer`,
      `$changed` = 0,
      `$default` = 0,
    )
  }
}
