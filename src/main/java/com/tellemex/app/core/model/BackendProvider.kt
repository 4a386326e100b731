/*
 * Stored text maps back to an entry by exact, case-sensitive match after trimming: " navidrome "
 * gives NAVIDROME, while "Navidrome" gives null.
 */
package com.tellemex.app.core.model

/**
 * The server kind the app works with; [storageValue] is what preferences keep.
 */
enum class BackendProvider(val storageValue: String) {
    AUDIOBOOKSHELF("audiobookshelf"),
    NAVIDROME("navidrome");

    companion object {
        /** Null for a missing or unknown stored value. */
        fun fromStorageValue(value: String?): BackendProvider? =
            entries.firstOrNull { it.storageValue == value?.trim() }
    }
}
