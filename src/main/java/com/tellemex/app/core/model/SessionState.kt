package com.tellemex.app.core.model

/**
 * The active Audiobookshelf server and library, as stored.
 */
data class SessionState(
    val activeServerId: String?,
    val activeLibraryId: String?,
    val requiresLibrarySelection: Boolean,
)
