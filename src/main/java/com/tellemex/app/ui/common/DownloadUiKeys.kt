/*
 * Reduces the download list to the lookup set and the progress map that screens use. It also
 * offers plain-function twins that Java can call on the DownloadUiKeys class. Entries are keyed by
 * targetKey, but the book lookups query by book id, so they match only where a download's
 * targetKey equals the book's id.
 */
@file:JvmName("DownloadUiKeys")

package com.tellemex.app.ui.common

import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.downloads.manager.DownloadItem
import com.tellemex.app.downloads.manager.DownloadStatus
import com.tellemex.app.downloads.manager.targetKey

/** The keys of the finished downloads, as screens keep them in their downloaded-book sets. */
fun List<DownloadItem>.completedDownloadUiKeys(): Set<String> =
    filter { it.status == DownloadStatus.Completed }.map(::targetKey).toSet()

/**
 * Each plain twin has the same JVM signature as its extension, so it needs a distinct JvmName.
 */
@JvmName("completedDownloadUiKeysOf")
fun completedDownloadUiKeys(downloads: List<DownloadItem>): Set<String> = downloads.completedDownloadUiKeys()

/** Progress (0-99) of the downloads still queued or running, by key. */
fun List<DownloadItem>.activeDownloadProgressByUiKey(): Map<String, Int> =
    filter { it.status == DownloadStatus.Queued || it.status == DownloadStatus.Downloading }
        .associate { targetKey(it) to it.progressPercent.coerceIn(0, 99) }

@JvmName("activeDownloadProgressByUiKeyOf")
fun activeDownloadProgressByUiKey(downloads: List<DownloadItem>): Map<String, Int> =
    downloads.activeDownloadProgressByUiKey()

fun Set<String>.containsDownloadedBook(book: BookSummary): Boolean = contains(book.id)

@JvmName("containsDownloadedBookOf")
fun containsDownloadedBook(downloadedBookIds: Set<String>, book: BookSummary): Boolean =
    downloadedBookIds.containsDownloadedBook(book)

/**
 * A null book, or a book with no active download, gives null.
 */
fun Map<String, Int>.downloadProgressForBook(book: BookSummary?): Int? = book?.let { this[it.id] }

@JvmName("downloadProgressForBookOf")
fun downloadProgressForBook(downloadProgressByBookId: Map<String, Int>, book: BookSummary): Int? =
    downloadProgressByBookId.downloadProgressForBook(book)
