/*
 * Closes the bookmark menu by setting the shared menu key state to null.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearBookmarkMenuKeyAction(private val bookmarkMenuKey: MutableState<String?>) : Function0<Unit> {
   override fun invoke() {
      this.bookmarkMenuKey.value = null;
   }
}
