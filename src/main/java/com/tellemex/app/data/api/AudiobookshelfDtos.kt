/*
 * Plain immutable value types for Audiobookshelf server data: libraries, library items, book
 * detail with chapters and audio tracks, listening progress, bookmarks, collections, playlists and
 * playback sessions. A book detail wraps a library item and adds the description, size, chapters
 * and tracks, while a playback session carries its own track list. Items point at authors and
 * series through small reference values rather than the fuller named-entity form that lists show.
 * Times are in seconds as Double, and nullable fields mark values that may be absent.
 */
package com.tellemex.app.data.api

/** An author, narrator or series as a list shows it: subtitle is "N books", imageUrl a server image path. */
data class AudiobookshelfNamedEntityDto(
    val id: String,
    val name: String,
    val subtitle: String?,
    val imageUrl: String?,
    val description: String? = null
)

data class AudiobookshelfLibraryDto(val id: String, val name: String, val mediaType: String)

/** A reference from a book to an author or a series; sequence is the book's place in a series. */
data class AudiobookshelfRefDto(val id: String, val name: String, val sequence: String? = null)

/**
 * Authors and series are references with ids, while narrators and genres are plain names. A book
 * in several series lists each one with its own sequence.
 */
data class AudiobookshelfLibraryItemDto(
    val id: String,
    val libraryId: String,
    val title: String,
    val authors: List<AudiobookshelfRefDto>,
    val narrators: List<String>,
    val series: List<AudiobookshelfRefDto>,
    val genres: List<String>,
    val publishedYear: String?,
    val durationSeconds: Double?,
    val addedAtMs: Long?,
    val hasCover: Boolean
)

data class AudiobookshelfChapterDto(val title: String, val startSeconds: Double, val endSeconds: Double)

/** contentUrl is relative to the server's base URL. */
data class AudiobookshelfAudioTrackDto(
    val contentUrl: String,
    val startOffsetSeconds: Double,
    val durationSeconds: Double?
)

/** streamPath is the first audio file's path, for when the server lists no tracks. */
data class AudiobookshelfBookDetailDto(
    val item: AudiobookshelfLibraryItemDto,
    val description: String?,
    val sizeBytes: Long?,
    val chapters: List<AudiobookshelfChapterDto>,
    val audioTracks: List<AudiobookshelfAudioTrackDto>,
    val streamPath: String?
) {
    /**
     * Reads through to the wrapped item, so the detail never holds a second duration that could
     * disagree with the item's.
     */
    val durationSeconds: Double? get() = item.durationSeconds
}

/**
 * Progress, current time and duration are each nullable on their own, so a reader cannot assume
 * one is present because another is.
 */
data class AudiobookshelfMediaProgressDto(
    val libraryItemId: String,
    val progress: Double?,
    val currentTimeSeconds: Double?,
    val durationSeconds: Double?,
    val isFinished: Boolean,
    val lastUpdateMs: Long?
)

/** The server keys bookmarks by item and time; id is "itemId:time" when it sends none. */
data class AudiobookshelfBookmarkDto(
    val id: String,
    val libraryItemId: String,
    val title: String?,
    val timeSeconds: Double?,
    val createdAtMs: Long?
)

data class AudiobookshelfCollectionDto(val id: String, val name: String, val itemCount: Int?)

data class AudiobookshelfPlaylistDto(val id: String, val name: String, val itemCount: Int?)

data class AudiobookshelfPlaybackSessionDto(
    val id: String,
    val libraryItemId: String,
    val currentTimeSeconds: Double?,
    val durationSeconds: Double?,
    val audioTracks: List<AudiobookshelfAudioTrackDto>
)
