/*
 * An extension on NavidromeRepository that drives that repository's caches, preferences and API in
 * a fixed order and returns at the first hit. It returns AppResult.Error only for radio ids or
 * when every step comes up empty. A failing server call is never reported as an error of its own.
 * Every fresh result is written back through cacheResolvedLyrics.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeLyrics
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeAuth
import kotlinx.coroutines.flow.first

/**
 * Resolves lyrics for [track]: memory and persisted cache (source-scoped key first, then the fallback key),
 * then embedded lyrics from the server, then the active external source, then NetEase.
 */
suspend fun NavidromeRepository.fetchLyricsLocked(
    auth: NavidromeAuth,
    track: NavidromeTrack
): AppResult<NavidromeLyrics> {
    // Radio ids are rejected before any preference read, cache lookup or server call.
    if (track.id.startsWith("radio:")) {
        // The message is returned as is, and nothing is cached for radio ids.
        return AppResult.Error("Lyrics are not available for radio stations.")
    }
    // The active source id is read once, so key building and source resolution agree even if
    // preferences change during the fetch.
    val startupPrefs = sessionPreferences.state.first()
    val lyricsCachePrefix = cachePrefix(auth)
    // Two keys come back: cacheKey, scoped to the active source, and allowMissingCacheKey, used as
    // the fallback; the two may be the same string.
    val lyricsKeys = buildNavidromeLyricsCacheKeys(
        lyricsCachePrefix,
        track.id,
        startupPrefs.activeNavidromeLyricsSourceId
    )
    val lyricsKey = lyricsKeys.cacheKey
    val fallbackLyricsKey = lyricsKeys.allowMissingCacheKey

    // Source-scoped hits are copied to the fallback key so a later lookup under a different active
    // source still finds them.
    getAnyCache(lyricsCache, lyricsKey)?.let { cached ->
        if (lyricsKey != fallbackLyricsKey) {
            cacheResolvedLyrics(fallbackLyricsKey, cached)
        }
        return AppResult.Success(cached)
    }

    // A persisted payload that fails to parse gives null, and the lookup moves on as if nothing
    // were stored; a payload that parses is promoted into the memory cache.
    sessionPreferences.getCachedNavidromeLyrics(lyricsKey)
        ?.let(::parseLyricsCachePayload)
        ?.let { cached ->
            putCache(lyricsCache, lyricsKey, cached)
            if (lyricsKey != fallbackLyricsKey) {
                cacheResolvedLyrics(fallbackLyricsKey, cached)
            }
            return AppResult.Success(cached)
        }

    // A fallback hit is returned but not copied under the source-scoped key, so the next call
    // re-checks both scoped caches before reaching it.
    getAnyCache(lyricsCache, fallbackLyricsKey)?.let { cached ->
        return AppResult.Success(cached)
    }

    // A persisted fallback hit is promoted into memory under the fallback key only.
    sessionPreferences.getCachedNavidromeLyrics(fallbackLyricsKey)
        ?.let(::parseLyricsCachePayload)
        ?.let { cached ->
            putCache(lyricsCache, fallbackLyricsKey, cached)
            return AppResult.Success(cached)
        }

    // A failed call becomes null through getOrNull and then an empty list, which toModel maps to
    // null, so server errors fall through to the next step just like missing lyrics.
    val embeddedStructured = navidromeApi.getLyricsBySongId(auth, track.id)
        .getOrNull()
        .orEmpty()
        .toModel()
        ?.copy(sourceLabel = "Embedded lyrics")
    if (embeddedStructured != null) {
        // Fresh results are stored under both keys; when the keys are equal this writes the same
        // entry twice.
        cacheResolvedLyrics(lyricsKey, embeddedStructured)
        cacheResolvedLyrics(fallbackLyricsKey, embeddedStructured)
        return AppResult.Success(embeddedStructured)
    }

    // Reached only when the song-id lookup yields no structured lyrics; matches by artist and
    // title, and blank text counts as no result.
    val embeddedPlain = navidromeApi.getLyrics(
        auth = auth,
        artistName = track.artistName,
        trackTitle = track.title
    )
        .getOrNull()
        ?.trim()
        ?.takeIf { it.isNotBlank() }
        ?.let(::plainLyricsToModel)
        ?.copy(sourceLabel = "Embedded lyrics")
    if (embeddedPlain != null) {
        cacheResolvedLyrics(lyricsKey, embeddedPlain)
        cacheResolvedLyrics(fallbackLyricsKey, embeddedPlain)
        return AppResult.Success(embeddedPlain)
    }

    val activeSource = resolveActiveLyricsSource(startupPrefs)
    val externalLyrics = activeSource?.let { source ->
        fetchExternalLyrics(source, track)
    }
    if (externalLyrics != null) {
        cacheResolvedLyrics(lyricsKey, externalLyrics)
        cacheResolvedLyrics(fallbackLyricsKey, externalLyrics)
        return AppResult.Success(externalLyrics)
    }
    // With no active source configured, lookup stops here and NetEase is never tried; NetEase is
    // reached only after a configured source returned nothing.
    if (activeSource == null) {
        return AppResult.Error("No lyrics found.")
    }

    // A NetEase hit is cached under both keys like the other sources; a miss gives the same
    // message as having no source.
    return fetchNetEaseLyrics(track)
        ?.also { lyrics ->
            cacheResolvedLyrics(lyricsKey, lyrics)
            cacheResolvedLyrics(fallbackLyricsKey, lyrics)
        }
        ?.let { AppResult.Success(it) }
        ?: AppResult.Error("No lyrics found.")
}
