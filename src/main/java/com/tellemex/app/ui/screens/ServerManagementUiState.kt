/*
 * Immutable state for the server management screen. The defaults describe an empty, idle screen
 * with no messages.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.Server

data class ServerManagementUiState(
    val servers: List<Server> = emptyList(),
    val activeServerId: String? = null,
    val isSwitching: Boolean = false,
    val errorMessage: String? = null,
    val toastMessage: String? = null,
)
