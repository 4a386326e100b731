/*
 * Stores the lyrics source list in a preferences edit as one encoded payload, removing the key
 * when the list is empty.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

import com.tellemex.app.core.model.NavidromeLyricsSource

internal fun SessionPreferences.applyNavidromeLyricsSources(
    preferences: MutablePreferences,
    sources: List<NavidromeLyricsSource>,
) {
    if (sources.isEmpty()) {
        preferences.remove(navidromeLyricsSourcesPayloadKey)
    } else {
        preferences[navidromeLyricsSourcesPayloadKey] = encodeNavidromeLyricsSources(sources)
    }
}
