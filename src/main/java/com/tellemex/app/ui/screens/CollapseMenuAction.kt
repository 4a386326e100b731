/*
 * Returns a callback that closes a menu by clearing menuExpanded.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

internal fun CollapseMenuAction(menuExpanded: MutableState<Boolean>): () -> Unit {
    return { menuExpanded.value = false }
}
