/*
 * A suspending extension that just runs the start callback directly; its body has no suspension
 * points.
 */
package com.tellemex.app.ui.screens

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.onEntityBrowseScreenStarted(
    onScreenStarted: () -> Unit,
) {
    onScreenStarted()
}
