/*
 * Suspend callback that ignores its coroutine scope and calls the view model's onScreenStarted
 * when run.
 */
package com.tellemex.app.ui.screens

import kotlinx.coroutines.CoroutineScope

internal class BookmarksBrowseStartup(private val viewModel: BookmarksBrowseViewModel) : suspend (CoroutineScope) -> Unit {
   override suspend operator fun invoke(it: CoroutineScope) {
      this.viewModel.onScreenStarted();
   }
}
