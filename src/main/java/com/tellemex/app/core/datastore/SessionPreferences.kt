package com.tellemex.app.core.datastore

import kotlin.text.Regex

private const val MAX_SYNCED_PLAYBACK_CHECKPOINTS = 200

private const val DEFAULT_NAVIDROME_LYRICS_SOURCE_ID = "default-lrclib"

// Repairs common mojibake quote sequences and collapses whitespace.
internal fun String.normalizeNavidromeText(): String {
    return this
        .trim()
        .replace("\u00c2\u2019", "'")
        .replace("\u00c2'", "'")
        .replace("\u00e2\u20ac\u2122", "'")
        .replace("\u00e2\u20ac\u02dc", "'")
        .replace("\u00e2\u20ac\u0153", "\"")
        .replace("\u00e2\u20ac\ufffd", "\"")
        .replace("\u00c2\"", "\"")
        .replace('\u0091', '\'')
        .replace('\u0092', '\'')
        .replace('\u0093', '"')
        .replace('\u0094', '"')
        .replace(Regex("(?<=[\\p{L}\\p{N}])\ufffd(?=[\\p{L}\\p{N}])"), "'")
        .replace(Regex("\\s+"), " ")
        .trim()
}
