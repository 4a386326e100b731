package com.tellemex.app.core.model

/**
 * Whether the data shown for a server is stale (its last refresh failed), since when and why.
 */
data class ActiveServerDataState(
    val isStale: Boolean,
    val message: String?,
    val staleSinceMs: Long?,
)
