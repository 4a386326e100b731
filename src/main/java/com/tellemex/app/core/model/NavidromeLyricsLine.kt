package com.tellemex.app.core.model

/** One lyrics line; startMs is null for plain (unsynced) lyrics. */
data class NavidromeLyricsLine(
    val text: String,
    val startMs: Int? = null,
)
