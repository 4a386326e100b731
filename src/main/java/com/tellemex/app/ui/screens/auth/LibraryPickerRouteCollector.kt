/*
 * Turns each collected picker event into a navigation callback: NavigateToMain calls
 * onLibrarySelected and NavigateToManageServers calls onManageServers, with nothing else done per
 * event.
 */
package com.tellemex.app.ui.screens.auth

import kotlinx.coroutines.flow.FlowCollector

internal class LibraryPickerRouteCollector(
    private val onLibrarySelected: () -> Unit,
    private val onManageServers: () -> Unit,
) : FlowCollector<LibraryPickerEvent> {
    override suspend fun emit(value: LibraryPickerEvent) {
        when (value) {
            LibraryPickerEvent.NavigateToMain -> onLibrarySelected()
            LibraryPickerEvent.NavigateToManageServers -> onManageServers()
        }
    }
}
