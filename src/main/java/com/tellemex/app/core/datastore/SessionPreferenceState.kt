package com.tellemex.app.core.datastore

import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.core.model.NavidromeEqualizerProfile
import com.tellemex.app.core.model.NavidromeLyricsSource
import com.tellemex.app.core.model.NavidromeServer
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.model.ServerEndpointSwitchingConfig

/**
 * One snapshot of everything [SessionPreferences] stores; unset values take the defaults below.
 */
data class SessionPreferenceState(
    val activeServerId: String?,
    val activeLibraryId: String?,
    val requiresLibrarySelection: Boolean = false,
    val selectedBackend: BackendProvider? = null,
    val lastPlayedBookId: String? = null,
    val lastLibrarySyncAtMs: Long? = null,
    val downloadedBookIds: Set<String> = emptySet(),
    val appThemeMode: String? = null,
    val navidromeThemeMode: String? = null,
    val navidromeMaterialDesignEnabled: Boolean = false,
    val navidromeImmersivePlayerEnabled: Boolean = false,
    val booksLayoutMode: String? = null,
    val booksSortKey: String? = null,
    val booksStatusFilter: String? = null,
    val authorLayoutMode: String? = null,
    val homeSectionOrder: List<String> = emptyList(),
    val hiddenHomeSections: Set<String> = emptySet(),
    val browseSectionOrder: List<String> = emptyList(),
    val hiddenBrowseSections: Set<String> = emptySet(),
    val skipForwardSeconds: Int = 30,
    val skipBackwardSeconds: Int = 10,
    val lockScreenControlMode: String? = null,
    val softToneLevel: Float = 0f,
    val boostLevel: Float = 0f,
    val serverEndpointSwitchingConfigs: Map<String, ServerEndpointSwitchingConfig> = emptyMap(),
    val updateCheckOnStartup: Boolean = true,
    val updateIncludePrereleases: Boolean = false,
    val diagnosticLoggingEnabled: Boolean = false,
    val acknowledgedUpgradeNoticeVersion: String? = null,
    val pendingUpdateApkPath: String? = null,
    val pendingUpdateVersionName: String? = null,
    val navidromeServers: List<NavidromeServer> = emptyList(),
    val activeNavidromeServerId: String? = null,
    val navidromeActiveLibraryIds: Map<String, String> = emptyMap(),
    val navidromeServerName: String? = null,
    val navidromeBaseUrl: String? = null,
    val navidromeUsername: String? = null,
    val navidromeAlbumLayoutMode: String? = null,
    val navidromeArtistLayoutMode: String? = null,
    val navidromeDownloadedLayoutMode: String? = null,
    val navidromeArtistSort: String? = null,
    val navidromePlaylistSort: String? = null,
    val navidromeSongSort: String? = null,
    val navidromeHomeSectionOrder: List<String> = emptyList(),
    val navidromeHiddenHomeSections: Set<String> = emptySet(),
    val navidromeBrowseSectionOrder: List<String> = emptyList(),
    val navidromeHiddenBrowseSections: Set<String> = emptySet(),
    val navidromeLyricsSources: List<NavidromeLyricsSource> = emptyList(),
    val activeNavidromeLyricsSourceId: String? = null,
    val navidromeCacheSizeLimit: Int = 1024,
    val navidromeSkipForwardSeconds: Int = 15,
    val navidromeSkipBackwardSeconds: Int = 15,
    val navidromeEqualizerEnabled: Boolean = false,
    val navidromeEqualizerProfiles: List<NavidromeEqualizerProfile> = emptyList(),
    val navidromeEqualizerActiveProfileId: String? = null,
    val cachedNavidromePlaybackSessionKey: String? = null,
    val cachedNavidromePlaybackPayload: String? = null,
    val cachedNavidromePlaybackSavedAtMs: Long? = null,
    // Navidrome favourites: per session key (server and user), in the order they were added.
    val navidromeFavoriteTracks: Map<String, List<NavidromeTrack>> = emptyMap(),
)
