package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.NamedEntitySummary

/**
 * Author row. The click lambda is remembered per viewModel, callback and author, so recomposition
 * reuses it.
 */
class SearchAuthorItem8(
  private val items: List<NamedEntitySummary>,
  private val viewModel: SearchViewModel,
  private val onAuthorClick: Function1<String?, Unit>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  @Composable
  override fun invoke(
    `$this$items`: LazyItemScope,
    index: Int,
    `$composer`: Composer,
    `$changed`: Int,
  ) {
    val author = items[index]
    SearchEntityRow(
      label = author.name,
      onClick = remember<() -> Unit>(viewModel, onAuthorClick, author) {
          AuthorClickAction(viewModel, onAuthorClick, author)
        },
      `$composer` = `$composer`,
      `$changed` = 0,
      `$default` = 0,
    )
  }
}
