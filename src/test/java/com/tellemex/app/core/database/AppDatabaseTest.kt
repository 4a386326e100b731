/*
 * Checks the Room database and its server, library and detail-cache DAOs under Robolectric,
 * opening each through the module's generated provider functions. seed writes one server, two
 * libraries and a small set of cached rows under a given server id, and every server gets the same
 * library, book and series ids. Two seeds with different ids therefore show whether each table
 * keys its rows by server. The first test reads every kind of row back, and the second deletes one
 * server's rows and checks that the other server's rows survive. Each test builds a new database
 * and closes it after.
 */
package com.tellemex.app.core.database

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    // Opened the way the Dagger component does: through the module's factories.
    private val db = DatabaseModule_ProvideAppDatabaseFactory.provideAppDatabase(RuntimeEnvironment.getApplication())
    private val servers = DatabaseModule_ProvideServerDaoFactory.provideServerDao(db)
    private val libraries = DatabaseModule_ProvideLibraryDaoFactory.provideLibraryDao(db)
    private val cache = DatabaseModule_ProvideDetailCacheDaoFactory.provideDetailCacheDao(db)

    @After
    fun close() = db.close()

    /**
     * Only the four keys vary, and every other field is fixed. The first test compares a row it
     * reads back with a fresh call to this function, so the call must build the same values each
     * time.
     */
    private fun book(serverId: String, libraryId: String, id: String, title: String) = BookSummaryEntity(
        serverId, libraryId, id, title, "Author", null, 60.0, null, "Saga", "[\"Saga\"]", "[\"se1\"]", 1.0,
        "[]", "2001", 1L, 0.5, 30.0, false, 2L,
    )

    /**
     * createdAt is the only value that decides how servers are ordered when they are listed.
     */
    private suspend fun seed(serverId: String, createdAt: Long) {
        servers.upsertServer(ServerEntity(serverId, "Server $serverId", "http://$serverId.test", createdAt))
        // The library ids repeat across servers, so the second seed only adds rows if the library
        // key includes serverId.
        libraries.upsertLibraries(listOf(LibraryEntity("lib1", serverId, "Books"), LibraryEntity("lib2", serverId, "Alpha")))
        cache.upsertBookSummaries(
            listOf(book(serverId, "lib1", "b2", "beta"), book(serverId, "lib1", "b1", "Alpha"), book(serverId, "lib2", "b3", "Gamma")),
        )
        cache.insertBookChapters(listOf(BookChapterEntity(serverId, "lib1", "b1", 0, "One", 0.0, 10.0)))
        cache.insertBookBookmarks(listOf(BookBookmarkEntity(serverId, "lib1", "b1", "m1", "Mark", 5.0, 3L)))
        cache.upsertSeriesSummaries(listOf(SeriesSummaryEntity(serverId, "lib1", "se1", "Saga", null, null, null, 4L)))
        cache.upsertDetailSyncState(DetailSyncStateEntity(serverId, "lib1", "series", "se1", "", 5L, 6L))
    }

    @Test
    fun eachDaoWritesAndReadsOnTheGeneratedSchema() = runBlocking {
        seed("s1", createdAt = 20L)
        seed("s2", createdAt = 10L)

        // Servers are listed by createdAt ascending: s2 (10) comes before s1 (20), even though s1
        // was seeded first.
        assertEquals(listOf("s2", "s1"), servers.observeServers().first().map { it.id })
        assertEquals("http://s1.test", servers.getServer("s1")?.baseUrl)
        // Libraries are listed by name: "Alpha" comes before "Books", even though they were
        // inserted the other way round.
        assertEquals(listOf("Alpha", "Books"), libraries.observeLibraries("s1").first().map { it.name })
        assertEquals(listOf("s1", "s1"), libraries.getLibraries("s1").map { it.serverId })
        // Filters by server and library, titles ordered without case.
        assertEquals(listOf("b1", "b2"), cache.getBookSummariesForLibrary("s1", "lib1").map { it.id })
        assertEquals(book("s1", "lib1", "b1", "Alpha"), cache.observeBookSummary("s1", "lib1", "b1").first())
        assertEquals("One", cache.observeBookChapters("s1", "lib1", "b1").first().single().title)
        // The name lookup ignores case: "SAGA" finds the series stored as "Saga".
        assertEquals("se1", cache.getSeriesSummaryByName("s1", "lib1", "SAGA")?.id)
        // The last argument given to DetailSyncStateEntity in seed, 6L, is read back as
        // lastAttemptedSyncAtMs.
        assertEquals(6L, cache.getDetailSyncState("s1", "lib1", "series", "se1", "")?.lastAttemptedSyncAtMs)

        val entry = SeriesMembershipEntity("s1", "lib1", "se1", true, "book:b1", 0, "book", "b1", null, null, null, null, "1", 7L)
        // The two rows differ only in collapseSubseries and position, and both are stored. This
        // shows the collapse flag is part of the key.
        cache.upsertSeriesMemberships(listOf(entry, entry.copy(collapseSubseries = false, position = 3)))
        // Deletes only the rows whose collapse flag is false, leaving the true row in place.
        cache.deleteSeriesMemberships("s1", "lib1", "se1", collapseSubseries = false)
        assertEquals(listOf(entry), cache.observeSeriesMemberships("s1", "lib1", "se1", true).first())
        assertEquals(emptyList<SeriesMembershipEntity>(), cache.getSeriesMemberships("s1", "lib1", "se1", false))
    }

    @Test
    fun deletingAServerLeavesAnotherServersRowsAndUpsertKeepsLibraries() = runBlocking {
        seed("s1", createdAt = 1L)
        seed("s2", createdAt = 2L)
        // An upsert on an existing server id replaces its name and URL, and the server's two
        // libraries are still there afterwards.
        servers.upsertServer(ServerEntity("s2", "Renamed", "http://lan.test", 2L))
        assertEquals(2, libraries.getLibraries("s2").size)

        // Every table other than libraries is cleared by its own call. Libraries have no delete
        // call here, yet s1's libraries are found empty below.
        servers.deleteServer("s1")
        cache.deleteBookSummariesForServer("s1")
        cache.deleteBookChaptersForServer("s1")
        cache.deleteBookBookmarksForServer("s1")
        cache.deleteSeriesSummariesForServer("s1")
        cache.deleteDetailSyncStateForServer("s1")

        assertNull(servers.getServer("s1"))
        // s1's libraries are gone after deleteServer alone.
        assertEquals(emptyList<LibraryEntity>(), libraries.getLibraries("s1"))
        assertEquals(emptyList<BookSummaryEntity>(), cache.getBookSummariesForLibrary("s1", "lib1"))
        assertEquals(emptyList<BookBookmarkEntity>(), cache.getBookBookmarksForLibrary("s1", "lib1"))
        assertNull(cache.getSeriesSummary("s1", "lib1", "se1"))
        assertNull(cache.getDetailSyncState("s1", "lib1", "series", "se1", ""))

        assertEquals("Renamed", servers.getServer("s2")?.name)
        assertEquals(2, libraries.getLibraries("s2").size)
        // s2 still has both lib1 summaries, so the deletes by server never touched rows that share
        // the same library and book ids.
        assertEquals(2, cache.getBookSummariesForLibrary("s2", "lib1").size)
        assertEquals(1, cache.getBookChapters("s2", "lib1", "b1").size)
        assertEquals(1, cache.getBookBookmarksForLibrary("s2", "lib1").size)
        assertEquals("s2", cache.getSeriesSummariesForLibrary("s2", "lib1").single().serverId)
    }
}
