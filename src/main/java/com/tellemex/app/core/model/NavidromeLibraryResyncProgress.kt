package com.tellemex.app.core.model

/** Progress of a library resync: [completed] of [total] steps, [label] naming the current one. */
data class NavidromeLibraryResyncProgress(
    val completed: Int,
    val total: Int,
    val label: String,
)
