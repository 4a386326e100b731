/*
 * Sealed event type: either navigate to login with a server's name and base URL, or selection
 * applied.
 */
package com.tellemex.app.ui.screens.auth

sealed interface ServersEvent {
    data class NavigateToLogin(
        val serverName: String,
        val baseUrl: String,
    ) : ServersEvent

    data object SelectionApplied : ServersEvent
}
