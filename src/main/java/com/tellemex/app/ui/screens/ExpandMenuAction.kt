package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Returns a handler that opens the menu by setting the shared flag to true.
 */
internal fun ExpandMenuAction(menuExpanded: MutableState<Boolean>): () -> Unit {
    return { menuExpanded.value = true }
}
