/*
 * Keeps the app's settings and small caches in one Preferences DataStore. Scalars sit under typed
 * keys, while lists and maps are stored as comma-joined strings or org.json text. Reads go through
 * preferencesData, which turns an IOException into empty preferences. state maps every emission
 * into a SessionPreferenceState through toSessionPreferenceState, reparsing each JSON payload with
 * tolerant parsers that yield empty values rather than throw. Writes go through the private edit
 * wrapper, either inline or through apply* extension functions in the same package that reach the
 * internal keys. Collection updates such as checkpoints, lyrics entries and favourites are read,
 * changed and written back inside a single edit, so each is one atomic DataStore transaction.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.core.model.NavidromeEqualizerProfile
import com.tellemex.app.core.model.NavidromeLyricsSource
import com.tellemex.app.core.model.NavidromeServer
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.model.ServerConnectionMode
import com.tellemex.app.core.model.ServerEndpointSwitchingConfig
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.text.Regex
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.json.JSONObject

/**
 * Cap on stored playback checkpoints; savePlaybackCheckpoint sorts and truncates to this count on
 * every save, so the stored list is at most this long after any save.
 */
private const val MAX_SYNCED_PLAYBACK_CHECKPOINTS = 200

/**
 * Id of the built-in lyrics source that parseNavidromeLyricsSources supplies when no stored source
 * parses.
 */
private const val DEFAULT_NAVIDROME_LYRICS_SOURCE_ID = "default-lrclib"

// Repairs common mojibake quote sequences and collapses whitespace.
internal fun String.normalizeNavidromeText(): String {
    // Multi-character sequences are replaced before the single characters. Then a replacement
    // character sitting between two letters or digits becomes an apostrophe, and finally every
    // whitespace run becomes one space, with the outer trims dropping leading and trailing
    // whitespace.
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

/**
 * The app's settings and small caches, kept in one Preferences DataStore. Readers collect [state];
 * each setter is one edit through its apply* piece.
 */
@Singleton
class SessionPreferences @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * These string names are what the stored file holds, so renaming one makes its value read as
     * unset and leaves the old entry orphaned. Internal keys are shared with the apply* extension
     * functions and the state mapping; private ones are only touched inside this class.
     */
    internal val activeServerIdKey = stringPreferencesKey("active_server_id")
    internal val activeLibraryIdKey = stringPreferencesKey("active_library_id")
    internal val requiresLibrarySelectionKey = booleanPreferencesKey("requires_library_selection")
    internal val selectedBackendKey = stringPreferencesKey("selected_backend")
    internal val lastPlayedBookIdKey = stringPreferencesKey("last_played_book_id")
    internal val lastLibrarySyncAtMsKey = longPreferencesKey("last_library_sync_at_ms")
    /**
     * Read through splitIds, which splits on commas, trims each part and drops empty ones, so ids
     * containing commas cannot round-trip. The section order and hidden section keys below are
     * read the same way.
     */
    internal val downloadedBookIdsKey = stringPreferencesKey("downloaded_book_ids")
    internal val appThemeModeKey = stringPreferencesKey("app_theme_mode")
    internal val navidromeThemeModeKey = stringPreferencesKey("navidrome_theme_mode")
    private val navidromeMaterialDesignEnabledKey = booleanPreferencesKey("navidrome_material_design_enabled")
    private val navidromeImmersivePlayerEnabledKey = booleanPreferencesKey("navidrome_immersive_player_enabled")
    internal val booksLayoutModeKey = stringPreferencesKey("books_layout_mode")
    internal val booksSortKey = stringPreferencesKey("books_sort_key")
    internal val booksStatusFilterKey = stringPreferencesKey("books_status_filter")
    internal val authorLayoutModeKey = stringPreferencesKey("author_layout_mode")
    internal val homeSectionOrderKey = stringPreferencesKey("home_section_order")
    internal val hiddenHomeSectionsKey = stringPreferencesKey("hidden_home_sections")
    internal val browseSectionOrderKey = stringPreferencesKey("browse_section_order")
    internal val hiddenBrowseSectionsKey = stringPreferencesKey("hidden_browse_sections")
    private val skipForwardSecondsKey = intPreferencesKey("skip_forward_seconds")
    private val skipBackwardSecondsKey = intPreferencesKey("skip_backward_seconds")
    private val lockScreenControlModeKey = stringPreferencesKey("lock_screen_control_mode")
    private val softToneLevelKey = floatPreferencesKey("soft_tone_level")
    private val boostLevelKey = floatPreferencesKey("boost_level")
    /**
     * One JSON object keyed by server id, each value an object with enabled, connectionMode,
     * lanBaseUrl and wanBaseUrl.
     */
    private val serverEndpointSwitchingConfigsKey = stringPreferencesKey("server_endpoint_switching_configs")
    private val updateCheckOnStartupKey = booleanPreferencesKey("update_check_on_startup")
    private val updateIncludePrereleasesKey = booleanPreferencesKey("update_include_prereleases")
    private val diagnosticLoggingEnabledKey = booleanPreferencesKey("diagnostic_logging_enabled")
    internal val acknowledgedUpgradeNoticeVersionKey = stringPreferencesKey("acknowledged_upgrade_notice_version")
    internal val pendingUpdateApkPathKey = stringPreferencesKey("pending_update_apk_path")
    internal val pendingUpdateVersionNameKey = stringPreferencesKey("pending_update_version_name")
    internal val pendingFinishedRestoreSnapshotKey = stringPreferencesKey("pending_finished_restore_snapshot")
    /**
     * A JSON array of checkpoint objects, held in the sorted and truncated order that
     * savePlaybackCheckpoint produces.
     */
    private val playbackCheckpointsKey = stringPreferencesKey("playback_checkpoints")
    /**
     * A JSON array of server objects; the key is absent after setNavidromeServers is given an
     * empty list.
     */
    private val navidromeServersKey = stringPreferencesKey("navidrome_servers")
    internal val activeNavidromeServerIdKey = stringPreferencesKey("active_navidrome_server_id")
    /**
     * A JSON object from server id to that server's chosen library id.
     */
    private val navidromeActiveLibraryIdsKey = stringPreferencesKey("navidrome_active_library_ids")
    internal val navidromeServerNameKey = stringPreferencesKey("navidrome_server_name")
    internal val navidromeBaseUrlKey = stringPreferencesKey("navidrome_base_url")
    internal val navidromeUsernameKey = stringPreferencesKey("navidrome_username")
    internal val navidromeAlbumLayoutModeKey = stringPreferencesKey("navidrome_album_layout_mode")
    internal val navidromeArtistLayoutModeKey = stringPreferencesKey("navidrome_artist_layout_mode")
    internal val navidromeDownloadedLayoutModeKey = stringPreferencesKey("navidrome_downloaded_layout_mode")
    internal val navidromeArtistSortKey = stringPreferencesKey("navidrome_artist_sort")
    internal val navidromePlaylistSortKey = stringPreferencesKey("navidrome_playlist_sort")
    internal val navidromeSongSortKey = stringPreferencesKey("navidrome_song_sort")
    internal val navidromeHomeSectionOrderKey = stringPreferencesKey("navidrome_home_section_order")
    internal val navidromeHiddenHomeSectionsKey = stringPreferencesKey("navidrome_hidden_home_sections")
    internal val navidromeBrowseSectionOrderKey = stringPreferencesKey("navidrome_browse_section_order")
    internal val navidromeHiddenBrowseSectionsKey = stringPreferencesKey("navidrome_hidden_browse_sections")
    internal val navidromeLyricsSourcesPayloadKey = stringPreferencesKey("navidrome_lyrics_sources")
    internal val activeNavidromeLyricsSourceIdKey = stringPreferencesKey("active_navidrome_lyrics_source_id")
    /**
     * A JSON object from trimmed lyrics key to payload; calculateCachedNavidromeLyricsSizeBytes
     * measures its whole text in UTF-8 bytes.
     */
    internal val cachedNavidromeLyricsPayloadKey = stringPreferencesKey("cached_navidrome_lyrics")
    private val navidromeCacheSizeLimitKey = intPreferencesKey("navidrome_cache_size_limit_mb")
    private val navidromeSkipForwardSecondsKey = intPreferencesKey("navidrome_skip_forward_seconds")
    private val navidromeSkipBackwardSecondsKey = intPreferencesKey("navidrome_skip_backward_seconds")
    private val navidromeEqualizerEnabledKey = booleanPreferencesKey("navidrome_equalizer_enabled")
    internal val navidromeEqualizerProfilesKey = stringPreferencesKey("navidrome_equalizer_profiles")
    internal val navidromeEqualizerActiveProfileIdKey = stringPreferencesKey("navidrome_equalizer_active_profile_id")
    /**
     * Session key, payload and save time of the cached playback, surfaced as they are in
     * SessionPreferenceState.
     */
    internal val cachedNavidromePlaybackSessionKey = stringPreferencesKey("cached_navidrome_playback_session")
    internal val cachedNavidromePlaybackPayloadKey = stringPreferencesKey("cached_navidrome_playback_payload")
    internal val cachedNavidromePlaybackSavedAtKey = longPreferencesKey("cached_navidrome_playback_saved_at")
    /**
     * Home cache triple written together by setCachedNavidromeHome; getCachedNavidromeHome returns
     * the payload only when the stored session key matches.
     */
    private val cachedNavidromeHomeSessionKey = stringPreferencesKey("cached_navidrome_home_session")
    private val cachedNavidromeHomePayloadKey = stringPreferencesKey("cached_navidrome_home_payload")
    private val cachedNavidromeHomeFetchedAtKey = longPreferencesKey("cached_navidrome_home_fetched_at")

    // A damaged file reads as empty settings rather than failing every reader.
    private val preferencesData: Flow<Preferences> = dataStore.data.catch { error ->
        if (error is IOException) emit(emptyPreferences()) else throw error
    }

    /**
     * Each upstream Preferences emission becomes a complete SessionPreferenceState, so a change to
     * any key re-parses every JSON payload for every collector.
     */
    val state: Flow<SessionPreferenceState> = SessionPreferencesSpecialMap(preferencesData, this)

    /** UTF-8 size of the persisted lyrics cache, for the settings screen. */
    val cachedNavidromeLyricsSizeBytes: Flow<Long> = CachedNavidromeLyricsSizeFlow(preferencesData, this)

    /**
     * Every setter runs its own edit, so two setter calls are two transactions and state may emit
     * between them. Pass related values through one setter where one exists, as setActiveSelection
     * does for server and library in a single edit.
     */
    suspend fun setActiveServerId(serverId: String?) = edit { applyActiveServerId(it, serverId) }

    suspend fun setActiveLibraryId(libraryId: String?) = edit { applyActiveLibraryId(libraryId, it) }

    suspend fun setActiveSelection(serverId: String?, libraryId: String?) =
        edit { applyActiveSelection(serverId, libraryId, it) }

    suspend fun setActiveSelectionState(serverId: String?, libraryId: String?, requiresLibrarySelection: Boolean) =
        edit { applyActiveSelectionState(it, serverId, libraryId, requiresLibrarySelection) }

    suspend fun setSelectedBackend(backend: BackendProvider?) = edit { applySelectedBackend(backend, it) }

    suspend fun setLastPlayedBookId(bookId: String?) = edit { applyLastPlayedBookId(it, bookId) }

    suspend fun setLastLibrarySyncAtMs(timestampMs: Long?) = edit { applyLastLibrarySyncAtMs(it, timestampMs) }

    suspend fun setDownloadedBookIds(ids: Set<String>) = edit { applyDownloadedBookIds(it, ids) }

    suspend fun setAppThemeMode(mode: String) = edit { applyAppThemeMode(it, mode) }

    suspend fun setNavidromeThemeMode(mode: String) = edit { applyNavidromeThemeMode(mode, it) }

    /**
     * Written directly without an apply* helper; reads back as false when never set.
     */
    suspend fun setNavidromeMaterialDesignEnabled(enabled: Boolean) =
        edit { it[navidromeMaterialDesignEnabledKey] = enabled }

    suspend fun setNavidromeImmersivePlayerEnabled(enabled: Boolean) =
        edit { it[navidromeImmersivePlayerEnabledKey] = enabled }

    suspend fun setBooksLayoutMode(mode: String) = edit { applyBooksLayoutMode(it, mode) }

    suspend fun setBooksSortKey(sortKey: String) = edit { applyBooksSortKey(it, sortKey) }

    suspend fun setBooksStatusFilter(filter: String) = edit { applyBooksStatusFilter(it, filter) }

    suspend fun setAuthorLayoutMode(mode: String) = edit { applyAuthorLayoutMode(it, mode) }

    suspend fun setHomeSectionOrder(ids: List<String>) = edit { applyHomeSectionOrder(it, ids) }

    suspend fun setHiddenHomeSectionIds(ids: Set<String>) = edit { applyHiddenHomeSectionIds(it, ids) }

    suspend fun setBrowseSectionOrder(ids: List<String>) = edit { applyBrowseSectionOrder(it, ids) }

    suspend fun setHiddenBrowseSectionIds(ids: Set<String>) = edit { applyHiddenBrowseSectionIds(it, ids) }

    /**
     * Stored as given with no range check; reads back as 30 forward and 10 backward when unset.
     */
    suspend fun setSkipForwardSeconds(seconds: Int) = edit { it[skipForwardSecondsKey] = seconds }

    suspend fun setSkipBackwardSeconds(seconds: Int) = edit { it[skipBackwardSecondsKey] = seconds }

    suspend fun setLockScreenControlMode(mode: String) = edit { it[lockScreenControlModeKey] = mode }

    /**
     * Clamped into 0..1 before storing, e.g. 1.4 saves as 1.0 and -0.2 as 0.0; unset reads as 0.
     */
    suspend fun setSoftToneLevel(level: Float) = edit { it[softToneLevelKey] = level.coerceIn(0f, 1f) }

    suspend fun setBoostLevel(level: Float) = edit { it[boostLevelKey] = level.coerceIn(0f, 1f) }

    /**
     * Parse, merge and write run in one edit, so configs for other servers are kept. Adding the
     * pair replaces any earlier config for the same server id. If the stored text does not parse,
     * it counts as empty, and only this server's config is written back.
     */
    suspend fun setServerEndpointSwitchingConfig(serverId: String, config: ServerEndpointSwitchingConfig) = edit {
        val configs = parseSwitchingConfigs(it[serverEndpointSwitchingConfigsKey]) + (serverId to config)
        it[serverEndpointSwitchingConfigsKey] = encodeSwitchingConfigs(configs)
    }

    /**
     * Unset reads as true, so the startup check stays on until it is turned off.
     */
    suspend fun setUpdateCheckOnStartup(enabled: Boolean) = edit { it[updateCheckOnStartupKey] = enabled }

    suspend fun setUpdateIncludePrereleases(enabled: Boolean) = edit { it[updateIncludePrereleasesKey] = enabled }

    suspend fun setDiagnosticLoggingEnabled(enabled: Boolean) = edit { it[diagnosticLoggingEnabledKey] = enabled }

    suspend fun setAcknowledgedUpgradeNoticeVersion(versionName: String?) =
        edit { applyAcknowledgedUpgradeNoticeVersion(versionName, it) }

    /**
     * Both values go through applyPendingUpdateInstall in the same edit, so the path and the
     * version name change together.
     */
    suspend fun setPendingUpdateInstall(apkPath: String?, versionName: String?) =
        edit { applyPendingUpdateInstall(apkPath, versionName, it) }

    /**
     * A null snapshot or a blank bookId clears the stored one instead of writing it.
     */
    suspend fun setPendingFinishedRestoreSnapshot(snapshot: PendingFinishedRestoreSnapshot?) =
        edit { applyPendingFinishedRestoreSnapshot(it, snapshot) }

    /**
     * Reads the current preferences once. A missing key returns null, and so does a payload that
     * is not valid JSON or lacks bookId, because runCatching catches the JSONException.
     * currentTimeSeconds falls back to 0.0, and durationSeconds and progressPercent read as null
     * when the writer left them out.
     */
    suspend fun getPendingFinishedRestoreSnapshot(): PendingFinishedRestoreSnapshot? {
        val payload = preferencesData.first()[pendingFinishedRestoreSnapshotKey] ?: return null
        return runCatching {
            val json = JSONObject(payload)
            PendingFinishedRestoreSnapshot(
                bookId = json.getString("bookId"),
                currentTimeSeconds = json.optDouble("currentTimeSeconds", 0.0),
                durationSeconds = json.optDoubleOrNull("durationSeconds"),
                wasFinished = json.optBoolean("wasFinished"),
                progressPercent = json.optDoubleOrNull("progressPercent"),
            )
        }.getOrNull()
    }

    /**
     * Replaces the checkpoint of the same book on the same server, then keeps only the newest
     * [MAX_SYNCED_PLAYBACK_CHECKPOINTS].
     */
    suspend fun savePlaybackCheckpoint(snapshot: PlaybackCheckpointSnapshot) = edit { preferences ->
        val checkpoints = parsePlaybackCheckpoints(preferences[playbackCheckpointsKey])
            .filterNot { it.serverId == snapshot.serverId && it.bookId == snapshot.bookId } + snapshot
        // With 200 stored and a new book added, the 201 entries are sorted and the last one after
        // sorting is dropped. Re-saving a book already stored keeps the count at 200, since its
        // old entry was filtered out first.
        val kept = checkpoints.sortedWith(PlaybackCheckpointsNewestFirst()).take(MAX_SYNCED_PLAYBACK_CHECKPOINTS)
        preferences[playbackCheckpointsKey] = JSONArray(kept.map { it.toJson() }).toString()
    }

    /**
     * Returns entries in stored order, which is the sorted order of the latest save; an unreadable
     * payload gives an empty list.
     */
    suspend fun getPlaybackCheckpoints(): List<PlaybackCheckpointSnapshot> =
        parsePlaybackCheckpoints(preferencesData.first()[playbackCheckpointsKey])

    /**
     * An empty list removes the key rather than writing an empty array, and an absent key reads as
     * an empty list, so both look the same through state.
     */
    suspend fun setNavidromeServers(servers: List<NavidromeServer>) = edit { preferences ->
        if (servers.isEmpty()) {
            preferences.remove(navidromeServersKey)
        } else {
            // The destructuring follows NavidromeServer's component order, so reordering its
            // properties would store values under the wrong names without any error.
            preferences[navidromeServersKey] = JSONArray(
                servers.map { (id, name, baseUrl, username, createdAt) ->
                    JSONObject().put("id", id).put("name", name).put("baseUrl", baseUrl)
                        .put("username", username).put("createdAt", createdAt)
                },
            ).toString()
        }
    }

    suspend fun setActiveNavidromeServerId(serverId: String?) = edit { applyActiveNavidromeServerId(serverId, it) }

    /** A null or blank library id forgets the server's library choice. */
    suspend fun setNavidromeActiveLibraryId(serverId: String, libraryId: String?) = edit { preferences ->
        val ids = parseStringMap(preferences[navidromeActiveLibraryIdsKey]).toMutableMap()
        // A given id is stored trimmed, e.g. " lib1 " saves as "lib1".
        if (libraryId.isNullOrBlank()) ids.remove(serverId) else ids[serverId] = libraryId.trim()
        // Removing the last entry leaves an empty object rather than removing the key; both read
        // as an empty map.
        preferences[navidromeActiveLibraryIdsKey] = JSONObject(ids as Map<*, *>).toString()
    }

    suspend fun setNavidromeSession(serverName: String?, baseUrl: String, username: String) =
        edit { applyNavidromeSession(it, serverName, baseUrl, username) }

    suspend fun setNavidromeAlbumLayoutMode(mode: String) = edit { applyNavidromeAlbumLayoutMode(it, mode) }

    suspend fun setNavidromeArtistLayoutMode(mode: String) = edit { applyNavidromeArtistLayoutMode(it, mode) }

    suspend fun setNavidromeDownloadedLayoutMode(mode: String) = edit { applyNavidromeDownloadedLayoutMode(it, mode) }

    suspend fun setNavidromeArtistSort(mode: String) = edit { applyNavidromeArtistSort(it, mode) }

    suspend fun setNavidromePlaylistSort(mode: String) = edit { applyNavidromePlaylistSort(it, mode) }

    suspend fun setNavidromeSongSort(mode: String) = edit { applyNavidromeSongSort(mode, it) }

    suspend fun setNavidromeHomeSectionOrder(ids: List<String>) = edit { applyNavidromeHomeSectionOrder(it, ids) }

    suspend fun setNavidromeHiddenHomeSectionIds(ids: Set<String>) =
        edit { applyNavidromeHiddenHomeSectionIds(it, ids) }

    suspend fun setNavidromeBrowseSectionOrder(ids: List<String>) = edit { applyNavidromeBrowseSectionOrder(it, ids) }

    suspend fun setNavidromeHiddenBrowseSectionIds(ids: Set<String>) =
        edit { applyNavidromeHiddenBrowseSectionIds(it, ids) }

    suspend fun setNavidromeLyricsSources(sources: List<NavidromeLyricsSource>) =
        edit { applyNavidromeLyricsSources(it, sources) }

    suspend fun setActiveNavidromeLyricsSourceId(sourceId: String?) =
        edit { applyActiveNavidromeLyricsSourceId(sourceId, it) }

    suspend fun setNavidromeCacheSizeLimit(limitMb: Int) = edit { it[navidromeCacheSizeLimitKey] = limitMb }

    suspend fun setNavidromeSkipForwardSeconds(seconds: Int) = edit { it[navidromeSkipForwardSecondsKey] = seconds }

    suspend fun setNavidromeSkipBackwardSeconds(seconds: Int) = edit { it[navidromeSkipBackwardSecondsKey] = seconds }

    suspend fun setNavidromeEqualizerEnabled(enabled: Boolean) = edit { it[navidromeEqualizerEnabledKey] = enabled }

    suspend fun setNavidromeEqualizerProfiles(profiles: List<NavidromeEqualizerProfile>) =
        edit { applyNavidromeEqualizerProfiles(it, profiles) }

    suspend fun setNavidromeEqualizerActiveProfileId(profileId: String?) =
        edit { applyNavidromeEqualizerActiveProfileId(it, profileId) }

    suspend fun setCachedNavidromePlayback(sessionKey: String?, payload: String, savedAtMs: Long) =
        edit { applyCachedNavidromePlayback(it, sessionKey, payload, savedAtMs) }

    /**
     * All three keys change in one edit, so a reader never sees a payload paired with another
     * session's key or fetch time.
     */
    suspend fun setCachedNavidromeHome(key: String, payload: String, fetchedAtMillis: Long) = edit {
        it[cachedNavidromeHomeSessionKey] = key
        it[cachedNavidromeHomePayloadKey] = payload
        it[cachedNavidromeHomeFetchedAtKey] = fetchedAtMillis
    }

    /** The stored home payload and its fetch time, only when it was stored under [key]. */
    suspend fun getCachedNavidromeHome(key: String): Pair<String, Long>? {
        val preferences = preferencesData.first()
        // A null stored key also fails this check, so an empty cache returns null.
        if (preferences[cachedNavidromeHomeSessionKey] != key) return null
        val payload = preferences[cachedNavidromeHomePayloadKey] ?: return null
        // A payload without a stored fetch time reports 0L.
        return payload to (preferences[cachedNavidromeHomeFetchedAtKey] ?: 0L)
    }

    /**
     * The key is trimmed to match the trimmed key that setCachedNavidromeLyrics stores under, so "
     * a " and "a" hit the same entry.
     */
    suspend fun getCachedNavidromeLyrics(key: String): String? =
        parseCachedNavidromeLyricsEntries(preferencesData.first()[cachedNavidromeLyricsPayloadKey])[key.trim()]

    /**
     * The whole cache is one JSON object, so each write reparses and re-encodes every entry. An
     * existing payload under the same key is replaced.
     */
    suspend fun setCachedNavidromeLyrics(key: String, payload: String) = edit { preferences ->
        val entries = parseCachedNavidromeLyricsEntries(preferences[cachedNavidromeLyricsPayloadKey]) + (key.trim() to payload)
        preferences[cachedNavidromeLyricsPayloadKey] = encodeCachedNavidromeLyricsEntries(entries)
    }

    /** Drops one cached entry, or the whole lyrics cache for a null or blank key. */
    suspend fun clearCachedNavidromeLyrics(key: String?) = edit { clearCachedNavidromeLyrics(key?.trim(), it) }

    /**
     * Called for each emission by SessionPreferencesSpecialMapCollector. Absent values fall back
     * to fixed defaults, such as 15 seconds for both Navidrome skips, a 1024 cache limit and the
     * startup update check turned on. Each JSON payload goes through a parser that returns empty
     * values instead of throwing, so one damaged value cannot stop the flow. It reads
     * navidromeFavoriteTracksKey, which is initialised lower in the class, so it must run only
     * after construction has finished.
     */
    internal fun toSessionPreferenceState(preferences: Preferences): SessionPreferenceState =
        SessionPreferenceState(
            activeServerId = preferences[activeServerIdKey],
            activeLibraryId = preferences[activeLibraryIdKey],
            requiresLibrarySelection = preferences[requiresLibrarySelectionKey] ?: false,
            selectedBackend = BackendProvider.fromStorageValue(preferences[selectedBackendKey]),
            lastPlayedBookId = preferences[lastPlayedBookIdKey],
            lastLibrarySyncAtMs = preferences[lastLibrarySyncAtMsKey],
            downloadedBookIds = preferences[downloadedBookIdsKey].splitIds().toSet(),
            appThemeMode = preferences[appThemeModeKey],
            navidromeThemeMode = preferences[navidromeThemeModeKey],
            navidromeMaterialDesignEnabled = preferences[navidromeMaterialDesignEnabledKey] ?: false,
            navidromeImmersivePlayerEnabled = preferences[navidromeImmersivePlayerEnabledKey] ?: false,
            booksLayoutMode = preferences[booksLayoutModeKey],
            booksSortKey = preferences[booksSortKey],
            booksStatusFilter = preferences[booksStatusFilterKey],
            authorLayoutMode = preferences[authorLayoutModeKey],
            homeSectionOrder = preferences[homeSectionOrderKey].splitIds(),
            hiddenHomeSections = preferences[hiddenHomeSectionsKey].splitIds().toSet(),
            browseSectionOrder = preferences[browseSectionOrderKey].splitIds(),
            hiddenBrowseSections = preferences[hiddenBrowseSectionsKey].splitIds().toSet(),
            skipForwardSeconds = preferences[skipForwardSecondsKey] ?: 30,
            skipBackwardSeconds = preferences[skipBackwardSecondsKey] ?: 10,
            lockScreenControlMode = preferences[lockScreenControlModeKey],
            softToneLevel = preferences[softToneLevelKey] ?: 0f,
            boostLevel = preferences[boostLevelKey] ?: 0f,
            serverEndpointSwitchingConfigs = parseSwitchingConfigs(preferences[serverEndpointSwitchingConfigsKey]),
            updateCheckOnStartup = preferences[updateCheckOnStartupKey] ?: true,
            updateIncludePrereleases = preferences[updateIncludePrereleasesKey] ?: false,
            diagnosticLoggingEnabled = preferences[diagnosticLoggingEnabledKey] ?: false,
            acknowledgedUpgradeNoticeVersion = preferences[acknowledgedUpgradeNoticeVersionKey],
            pendingUpdateApkPath = preferences[pendingUpdateApkPathKey],
            pendingUpdateVersionName = preferences[pendingUpdateVersionNameKey],
            navidromeServers = parseNavidromeServers(preferences[navidromeServersKey]),
            activeNavidromeServerId = preferences[activeNavidromeServerIdKey],
            navidromeActiveLibraryIds = parseStringMap(preferences[navidromeActiveLibraryIdsKey]),
            navidromeServerName = preferences[navidromeServerNameKey],
            navidromeBaseUrl = preferences[navidromeBaseUrlKey],
            navidromeUsername = preferences[navidromeUsernameKey],
            navidromeAlbumLayoutMode = preferences[navidromeAlbumLayoutModeKey],
            navidromeArtistLayoutMode = preferences[navidromeArtistLayoutModeKey],
            navidromeDownloadedLayoutMode = preferences[navidromeDownloadedLayoutModeKey],
            navidromeArtistSort = preferences[navidromeArtistSortKey],
            navidromePlaylistSort = preferences[navidromePlaylistSortKey],
            navidromeSongSort = preferences[navidromeSongSortKey],
            navidromeHomeSectionOrder = preferences[navidromeHomeSectionOrderKey].splitIds(),
            navidromeHiddenHomeSections = preferences[navidromeHiddenHomeSectionsKey].splitIds().toSet(),
            navidromeBrowseSectionOrder = preferences[navidromeBrowseSectionOrderKey].splitIds(),
            navidromeHiddenBrowseSections = preferences[navidromeHiddenBrowseSectionsKey].splitIds().toSet(),
            navidromeLyricsSources = parseNavidromeLyricsSources(preferences[navidromeLyricsSourcesPayloadKey]),
            activeNavidromeLyricsSourceId = preferences[activeNavidromeLyricsSourceIdKey],
            navidromeCacheSizeLimit = preferences[navidromeCacheSizeLimitKey] ?: 1024,
            navidromeSkipForwardSeconds = preferences[navidromeSkipForwardSecondsKey] ?: 15,
            navidromeSkipBackwardSeconds = preferences[navidromeSkipBackwardSecondsKey] ?: 15,
            navidromeEqualizerEnabled = preferences[navidromeEqualizerEnabledKey] ?: false,
            navidromeEqualizerProfiles = parseNavidromeEqualizerProfiles(preferences[navidromeEqualizerProfilesKey]),
            navidromeEqualizerActiveProfileId = preferences[navidromeEqualizerActiveProfileIdKey],
            cachedNavidromePlaybackSessionKey = preferences[cachedNavidromePlaybackSessionKey],
            cachedNavidromePlaybackPayload = preferences[cachedNavidromePlaybackPayloadKey],
            cachedNavidromePlaybackSavedAtMs = preferences[cachedNavidromePlaybackSavedAtKey],
            navidromeFavoriteTracks = parseNavidromeFavoriteTracks(preferences[navidromeFavoriteTracksKey]),
        )

    /**
     * Counts encoded bytes rather than characters, so "é" counts as 2; a null payload counts as 0.
     */
    internal fun calculateCachedNavidromeLyricsSizeBytes(payload: String?): Long =
        payload?.toByteArray(Charsets.UTF_8)?.size?.toLong() ?: 0L

    /**
     * Uses the same flat string-map format as the per-server library ids, so an unreadable payload
     * reads as an empty cache.
     */
    internal fun parseCachedNavidromeLyricsEntries(payload: String?): Map<String, String> =
        parseStringMap(payload)

    internal fun encodeCachedNavidromeLyricsEntries(entries: Map<String, String>): String =
        JSONObject(entries as Map<*, *>).toString()

    /**
     * Band levels are widened to Double for JSON, and parseNavidromeEqualizerProfiles narrows them
     * back to Float.
     */
    internal fun encodeNavidromeEqualizerProfiles(profiles: List<NavidromeEqualizerProfile>): String =
        JSONArray(
            profiles.map { profile ->
                JSONObject().put("id", profile.id).put("name", profile.name)
                    .put("bandLevelsDb", JSONArray(profile.bandLevelsDb.map { it.toDouble() }))
            },
        ).toString()

    /**
     * Writes the id, name and baseUrl fields that parseNavidromeLyricsSources reads back.
     */
    internal fun encodeNavidromeLyricsSources(sources: List<NavidromeLyricsSource>): String =
        JSONArray(
            sources.map { JSONObject().put("id", it.id).put("name", it.name).put("baseUrl", it.baseUrl) },
        ).toString()

    /**
     * DataStore.edit applies the transform atomically and suspends until the change is written. If
     * the transform throws, nothing is stored and the exception reaches the caller.
     */
    private suspend fun edit(transform: suspend (MutablePreferences) -> Unit) {
        dataStore.edit(transform)
    }

    /**
     * parseObjects skips a profile without an id. A missing band array gives no bands, and a
     * non-numeric band reads as 0.
     */
    private fun parseNavidromeEqualizerProfiles(payload: String?): List<NavidromeEqualizerProfile> =
        parseObjects(payload) { json ->
            val levels = json.optJSONArray("bandLevelsDb") ?: JSONArray()
            NavidromeEqualizerProfile(
                id = json.getString("id"),
                name = json.optString("name"),
                bandLevelsDb = List(levels.length()) { levels.optDouble(it, 0.0).toFloat() },
            )
        }

    // With nothing stored the built-in LRCLIB source is offered.
    private fun parseNavidromeLyricsSources(payload: String?): List<NavidromeLyricsSource> =
        parseObjects(payload) { json ->
            NavidromeLyricsSource(json.getString("id"), json.optString("name"), json.optString("baseUrl"))
        }.ifEmpty {
            // The fallback is only returned, never stored. It also applies when stored entries
            // exist but none of them parses.
            listOf(NavidromeLyricsSource(DEFAULT_NAVIDROME_LYRICS_SOURCE_ID, "LRCLIB", "https://lrclib.net"))
        }

    /**
     * Only id is required; a missing createdAt reads as 0 and missing strings read as empty.
     */
    private fun parseNavidromeServers(payload: String?): List<NavidromeServer> =
        parseObjects(payload) { json ->
            NavidromeServer(
                json.getString("id"),
                json.optString("name"),
                json.optString("baseUrl"),
                json.optString("username"),
                json.optLong("createdAt"),
            )
        }

    /**
     * serverId and bookId are required, and an entry lacking either is skipped. A missing
     * currentTimeSeconds reads as 0.0 and a missing savedAtMs as 0.
     */
    private fun parsePlaybackCheckpoints(payload: String?): List<PlaybackCheckpointSnapshot> =
        parseObjects(payload) { json ->
            PlaybackCheckpointSnapshot(
                serverId = json.getString("serverId"),
                libraryId = json.optStringOrNull("libraryId"),
                bookId = json.getString("bookId"),
                currentTimeSeconds = json.optDouble("currentTimeSeconds", 0.0),
                durationSeconds = json.optDoubleOrNull("durationSeconds"),
                isFinished = json.optBoolean("isFinished"),
                savedAtMs = json.optLong("savedAtMs"),
            )
        }

    /**
     * A null libraryId or durationSeconds makes org.json leave that key out, and optStringOrNull
     * and optDoubleOrNull read it back as null. A NaN or infinite time makes put throw, which
     * fails the whole save.
     */
    private fun PlaybackCheckpointSnapshot.toJson(): JSONObject =
        JSONObject().put("serverId", serverId).put("libraryId", libraryId).put("bookId", bookId)
            .put("currentTimeSeconds", currentTimeSeconds).put("durationSeconds", durationSeconds)
            .put("isFinished", isFinished).put("savedAtMs", savedAtMs)

    /**
     * Bad JSON gives an empty map, and entries whose value is not an object are skipped.
     */
    private fun parseSwitchingConfigs(payload: String?): Map<String, ServerEndpointSwitchingConfig> {
        val json = payload?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return emptyMap()
        return json.keys().asSequence().mapNotNull { serverId ->
            val config = json.optJSONObject(serverId) ?: return@mapNotNull null
            // connectionMode is matched by enum name, as encodeSwitchingConfigs writes it. An
            // unknown or missing name falls back to Auto, so renaming a constant resets stored
            // servers to Auto. Empty URLs read as null.
            serverId to ServerEndpointSwitchingConfig(
                enabled = config.optBoolean("enabled"),
                connectionMode = ServerConnectionMode.entries.firstOrNull { it.name == config.optString("connectionMode") }
                    ?: ServerConnectionMode.Auto,
                lanBaseUrl = config.optStringOrNull("lanBaseUrl"),
                wanBaseUrl = config.optStringOrNull("wanBaseUrl"),
            )
        }.toMap()
    }

    /**
     * A null LAN or WAN URL leaves its key out, which parseSwitchingConfigs reads back as null.
     */
    private fun encodeSwitchingConfigs(configs: Map<String, ServerEndpointSwitchingConfig>): String =
        JSONObject().apply {
            configs.forEach { (serverId, config) ->
                put(
                    serverId,
                    JSONObject().put("enabled", config.enabled).put("connectionMode", config.connectionMode.name)
                        .put("lanBaseUrl", config.lanBaseUrl).put("wanBaseUrl", config.wanBaseUrl),
                )
            }
        }.toString()

    /**
     * Non-string values come back in their string form through optString, e.g. {"a":1} yields "1".
     */
    private fun parseStringMap(payload: String?): Map<String, String> {
        val json = payload?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return emptyMap()
        return json.keys().asSequence().associateWith { json.optString(it) }
    }

    // Entries that fail to parse are skipped, so one bad entry does not lose the rest.
    private fun <T> parseObjects(payload: String?, parse: (JSONObject) -> T): List<T> {
        // A payload that is not a JSON array gives an empty list. Elements that are not objects
        // are dropped, as are those whose parse throws.
        val array = payload?.let { runCatching { JSONArray(it) }.getOrNull() } ?: return emptyList()
        return (0 until array.length()).mapNotNull { index ->
            array.optJSONObject(index)?.let { runCatching { parse(it) }.getOrNull() }
        }
    }

    /**
     * " a, ,b," becomes [a, b]; null gives an empty list.
     */
    private fun String?.splitIds(): List<String> =
        this?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()

    /**
     * A missing key, a JSON null or an empty string all give null.
     */
    private fun JSONObject.optStringOrNull(name: String): String? =
        if (isNull(name)) null else optString(name).takeIf { it.isNotEmpty() }

    /**
     * optDouble returns NaN for a value that is not a number, so that case also gives null.
     */
    private fun JSONObject.optDoubleOrNull(name: String): Double? =
        if (isNull(name)) null else optDouble(name).takeIf { !it.isNaN() }

    // Navidrome favourites
    private val navidromeFavoriteTracksKey = stringPreferencesKey("navidrome_favorite_tracks")

    /** Adds [track] to the favourites of [sessionKey] (server and user), or removes it when it is there. */
    suspend fun toggleNavidromeFavoriteTrack(sessionKey: String, track: NavidromeTrack) = edit { preferences ->
        val favorites = parseNavidromeFavoriteTracks(preferences[navidromeFavoriteTracksKey])
        // Tracks are matched by id only.
        val current = favorites[sessionKey].orEmpty()
        // For [a, b], toggling b leaves [a], and toggling c gives [a, b, c], appending it at the
        // end.
        val updated = if (current.any { it.id == track.id }) current.filterNot { it.id == track.id } else current + track
        // The whole object is rebuilt on each toggle; a session whose list becomes empty stays as
        // an empty array rather than being removed.
        preferences[navidromeFavoriteTracksKey] = JSONObject().apply {
            (favorites + (sessionKey to updated)).forEach { (key, tracks) ->
                put(key, JSONArray(tracks.map { it.toFavoriteJson() }))
            }
        }.toString()
    }

    /**
     * A session value that is not an array gives an empty list. Each array is turned back into
     * text so that parseObjects can apply its per-entry skipping. Negative or missing track
     * numbers and durations read as null, matching the null values that toFavoriteJson leaves out.
     */
    private fun parseNavidromeFavoriteTracks(payload: String?): Map<String, List<NavidromeTrack>> {
        val json = payload?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return emptyMap()
        return json.keys().asSequence().associateWith { key ->
            parseObjects(json.optJSONArray(key)?.toString()) { track ->
                NavidromeTrack(
                    id = track.getString("id"),
                    title = track.optString("title"),
                    artistName = track.optString("artistName"),
                    albumName = track.optString("albumName"),
                    albumId = track.optStringOrNull("albumId"),
                    artistId = track.optStringOrNull("artistId"),
                    trackNumber = track.optInt("trackNumber", -1).takeIf { it >= 0 },
                    durationSeconds = track.optInt("durationSeconds", -1).takeIf { it >= 0 },
                    coverUrl = track.optStringOrNull("coverUrl"),
                    streamUrl = track.optString("streamUrl"),
                )
            }
        }
    }

    /**
     * Null fields are left out of the object, and parseNavidromeFavoriteTracks reads them back as
     * null.
     */
    private fun NavidromeTrack.toFavoriteJson(): JSONObject =
        JSONObject().put("id", id).put("title", title).put("artistName", artistName).put("albumName", albumName)
            .put("albumId", albumId).put("artistId", artistId).put("trackNumber", trackNumber)
            .put("durationSeconds", durationSeconds).put("coverUrl", coverUrl).put("streamUrl", streamUrl)

    // Updates
    private val updateReleasesUrlKey = stringPreferencesKey("update_releases_url")

    /** The address of the release list the update check reads; null while none is set. */
    suspend fun getUpdateReleasesUrl(): String? = preferencesData.first()[updateReleasesUrlKey]

    /**
     * A null or blank URL removes the key; any other URL is stored trimmed.
     */
    suspend fun setUpdateReleasesUrl(url: String?) = edit {
        if (url.isNullOrBlank()) it.remove(updateReleasesUrlKey) else it[updateReleasesUrlKey] = url.trim()
    }
}
