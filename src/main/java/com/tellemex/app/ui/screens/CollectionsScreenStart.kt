/*
 * Wraps viewModel.onScreenStarted in a suspend CoroutineScope block for a coroutine launcher.
 */
package com.tellemex.app.ui.screens

import kotlinx.coroutines.CoroutineScope

internal fun CollectionsScreenStart(viewModel: CollectionsBrowseViewModel): suspend CoroutineScope.() -> Unit {
    return { viewModel.onScreenStarted() }
}
