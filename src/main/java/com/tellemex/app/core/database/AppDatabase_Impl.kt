/*
 * Opens and checks the app's local Room database of servers, their libraries and cached book and
 * series data, and hands out its three DAOs. When Room opens the file it uses the delegate from
 * createOpenDelegate: new files get every table from createAllTables, migrations are bracketed by
 * the pre- and post-migrate hooks, and each open enables foreign keys and starts change tracking.
 * onValidateSchema then compares each live table with the layout this class expects and refuses a
 * file that differs. The table list appears again in createInvalidationTracker and clearAllTables,
 * and the three lists must stay in step with the CREATE statements.
 */
package com.tellemex.app.core.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to serverDao() still produce
   * one ServerDao_Impl, which every later call reuses.
   */
  private val _serverDao: Lazy<ServerDao> = lazy {
    ServerDao_Impl(this)
  }

  /**
   * Same single-instance lazy rule as the server DAO, applied to the library DAO.
   */
  private val _libraryDao: Lazy<LibraryDao> = lazy {
    LibraryDao_Impl(this)
  }

  /**
   * Same lazy rule for the DAO behind the book and series detail tables.
   */
  private val _detailCacheDao: Lazy<DetailCacheDao> = lazy {
    DetailCacheDao_Impl(this)
  }

  /**
   * Supplies the callbacks Room runs while opening the file: create, drop, open, migrate hooks and
   * schema validation. Room calls it; nothing here opens a connection itself.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is schema version 3. Room stores the first hash string in
    // room_master_table and compares it on later opens to detect a schema that does not match this
    // class. The second string is an alternate identity hash that Room also accepts when it
    // compares.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "94a227b81877b3d069a0fb60467cdbde", "7b5b3a8f1dd39c6d2e17275898b19c8b") {
      // Runs only for a database with no tables yet, or after dropAllTables during destructive
      // recreation. Every statement uses IF NOT EXISTS, so running it over tables that already
      // exist changes nothing.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `servers` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `baseUrl` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The composite key (serverId, id) lets two servers hold libraries with the same id. ON
        // DELETE CASCADE removes a server's libraries when its servers row is deleted, but only on
        // connections where onOpen has turned foreign keys on.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `libraries` (`id` TEXT NOT NULL, `serverId` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`serverId`, `id`), FOREIGN KEY(`serverId`) REFERENCES `servers`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Separate single-column indexes serve lookups by server alone and by library id alone.
        // The composite primary key only helps lookups that lead with serverId.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_libraries_serverId` ON `libraries` (`serverId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_libraries_id` ON `libraries` (`id`)")
        // Rows are keyed by (serverId, libraryId, id), so one book id can be cached separately per
        // library and per server. This table declares no foreign key, so deleting a server or
        // library row does not remove these rows at the database level.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `book_summaries` (`serverId` TEXT NOT NULL, `libraryId` TEXT NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, `authorName` TEXT NOT NULL, `narratorName` TEXT, `durationSeconds` REAL, `coverUrl` TEXT, `seriesName` TEXT, `seriesNamesJson` TEXT NOT NULL, `seriesIdsJson` TEXT NOT NULL, `seriesSequence` REAL, `genresJson` TEXT NOT NULL, `publishedYear` TEXT, `addedAtMs` INTEGER, `progressPercent` REAL, `currentTimeSeconds` REAL, `isFinished` INTEGER NOT NULL, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`serverId`, `libraryId`, `id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_book_summaries_serverId_libraryId` ON `book_summaries` (`serverId`, `libraryId`)")
        // Lets a book be found by server and id without knowing its library. The primary key index
        // cannot do this because libraryId sits between the two columns.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_book_summaries_serverId_id` ON `book_summaries` (`serverId`, `id`)")
        // Key columns match book_summaries, with the book's id stored as bookId, so one details
        // row lines up with one summary row by value. No constraint ties the two tables together.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `book_details` (`serverId` TEXT NOT NULL, `libraryId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `description` TEXT, `publishedYear` TEXT, `sizeBytes` INTEGER, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`serverId`, `libraryId`, `bookId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_book_details_serverId_libraryId` ON `book_details` (`serverId`, `libraryId`)")
        // chapterIndex completes the key, so each book holds at most one chapter per index. The
        // extra index fetches all chapters of one book.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `book_chapters` (`serverId` TEXT NOT NULL, `libraryId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `chapterIndex` INTEGER NOT NULL, `title` TEXT NOT NULL, `startSeconds` REAL NOT NULL, `endSeconds` REAL, PRIMARY KEY(`serverId`, `libraryId`, `bookId`, `chapterIndex`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_book_chapters_serverId_libraryId_bookId` ON `book_chapters` (`serverId`, `libraryId`, `bookId`)")
        // Bookmarks are keyed per book by their own id. Only the key columns are required, and
        // title, time and creation time may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `book_bookmarks` (`serverId` TEXT NOT NULL, `libraryId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `id` TEXT NOT NULL, `title` TEXT, `timeSeconds` REAL, `createdAtMs` INTEGER, PRIMARY KEY(`serverId`, `libraryId`, `bookId`, `id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_book_bookmarks_serverId_libraryId_bookId` ON `book_bookmarks` (`serverId`, `libraryId`, `bookId`)")
        // Besides the per-library index, the (serverId, name) index supports finding a series by
        // name across every library of one server.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `series_summaries` (`serverId` TEXT NOT NULL, `libraryId` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `subtitle` TEXT, `imageUrl` TEXT, `description` TEXT, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`serverId`, `libraryId`, `id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_series_summaries_serverId_libraryId` ON `series_summaries` (`serverId`, `libraryId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_series_summaries_serverId_name` ON `series_summaries` (`serverId`, `name`)")
        // collapseSubseries is part of the key, so the collapsed and expanded listings of the same
        // series are stored as separate row sets. For example, series S with flag 0 and flag 1
        // gives two independent groups that share serverId, libraryId and seriesId. The position
        // column is not in the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `series_memberships` (`serverId` TEXT NOT NULL, `libraryId` TEXT NOT NULL, `seriesId` TEXT NOT NULL, `collapseSubseries` INTEGER NOT NULL, `stableId` TEXT NOT NULL, `position` INTEGER NOT NULL, `entryType` TEXT NOT NULL, `bookId` TEXT, `subseriesId` TEXT, `displayName` TEXT, `bookCount` INTEGER, `coverUrl` TEXT, `sequenceLabel` TEXT, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`serverId`, `libraryId`, `seriesId`, `collapseSubseries`, `stableId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_series_memberships_serverId_libraryId_seriesId_collapseSubseries` ON `series_memberships` (`serverId`, `libraryId`, `seriesId`, `collapseSubseries`)")
        // All five key columns are NOT NULL, so every sync record must name a resource type, id
        // and variant. Each record keeps separate timestamps for the last successful sync and the
        // last attempted sync.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `detail_sync_state` (`serverId` TEXT NOT NULL, `libraryId` TEXT NOT NULL, `resourceType` TEXT NOT NULL, `resourceId` TEXT NOT NULL, `resourceVariant` TEXT NOT NULL, `lastSuccessfulSyncAtMs` INTEGER NOT NULL, `lastAttemptedSyncAtMs` INTEGER NOT NULL, PRIMARY KEY(`serverId`, `libraryId`, `resourceType`, `resourceId`, `resourceVariant`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_detail_sync_state_serverId_libraryId_resourceType` ON `detail_sync_state` (`serverId`, `libraryId`, `resourceType`)")
        // Room's bookkeeping table holds the identity hash that later opens are checked against.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '94a227b81877b3d069a0fb60467cdbde')")
      }

      // Drops the nine app tables but keeps room_master_table. Room uses this when it recreates
      // the database destructively, followed by createAllTables. If foreign keys are on, SQLite
      // first deletes the rows of a dropped table, so dropping servers cascades into libraries
      // before libraries is dropped.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `servers`")
        connection.execSQL("DROP TABLE IF EXISTS `libraries`")
        connection.execSQL("DROP TABLE IF EXISTS `book_summaries`")
        connection.execSQL("DROP TABLE IF EXISTS `book_details`")
        connection.execSQL("DROP TABLE IF EXISTS `book_chapters`")
        connection.execSQL("DROP TABLE IF EXISTS `book_bookmarks`")
        connection.execSQL("DROP TABLE IF EXISTS `series_summaries`")
        connection.execSQL("DROP TABLE IF EXISTS `series_memberships`")
        connection.execSQL("DROP TABLE IF EXISTS `detail_sync_state`")
      }

      // No extra setup after table creation; the tables from createAllTables are the whole initial
      // state.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Starts Room's change tracking on this connection so later writes to the nine tables
        // notify observers.
        internalInitInvalidationTracker(connection)
      }

      // Before migrations run, removes the content-sync triggers Room keeps for full-text tables.
      // None of the tables declared here is a full-text table.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Nothing to restore after a migration, because no triggers or views are rebuilt here.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table in turn, builds the expected TableInfo and reads the live one from the open
      // file. The first mismatch ends the check with a failed result. Tables after a failing one
      // are not examined, and success needs all nine to match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsServers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, SQL type, NOT NULL flag, primary-key position, default
        // value and origin. Position 1 marks the first key column, 0 marks a column outside the
        // key, and null means no declared default.
        _columnsServers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServers.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServers.put("baseUrl", TableInfo.Column("baseUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysServers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesServers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoServers: TableInfo = TableInfo("servers", _columnsServers, _foreignKeysServers, _indicesServers)
        val _existingServers: TableInfo = read(connection, "servers")
        // Equality covers columns, foreign keys and indices. A changed type, nullability, key
        // position or index name in either the entity or the file fails validation.
        if (!_infoServers.equals(_existingServers)) {
          // The message names the table and entity class, then prints the expected and found
          // descriptions, so a mismatch can be compared field by field.
          return RoomOpenDelegate.ValidationResult(false, """
              |servers(com.tellemex.app.core.database.ServerEntity).
              | Expected:
              |""".trimMargin() + _infoServers + """
              |
              | Found:
              |""".trimMargin() + _existingServers)
        }
        // libraries is checked after servers, matching the order the tables were created.
        val _columnsLibraries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLibraries.put("id", TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLibraries.put("serverId", TableInfo.Column("serverId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLibraries.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLibraries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysLibraries.add(TableInfo.ForeignKey("servers", "CASCADE", "NO ACTION", listOf("serverId"), listOf("id")))
        val _indicesLibraries: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesLibraries.add(TableInfo.Index("index_libraries_serverId", false, listOf("serverId"), listOf("ASC")))
        _indicesLibraries.add(TableInfo.Index("index_libraries_id", false, listOf("id"), listOf("ASC")))
        val _infoLibraries: TableInfo = TableInfo("libraries", _columnsLibraries, _foreignKeysLibraries, _indicesLibraries)
        val _existingLibraries: TableInfo = read(connection, "libraries")
        if (!_infoLibraries.equals(_existingLibraries)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |libraries(com.tellemex.app.core.database.LibraryEntity).
              | Expected:
              |""".trimMargin() + _infoLibraries + """
              |
              | Found:
              |""".trimMargin() + _existingLibraries)
        }
        // Key positions 1 to 3 follow PRIMARY KEY(serverId, libraryId, id). Columns at position 0
        // are ordinary data.
        val _columnsBookSummaries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBookSummaries.put("serverId", TableInfo.Column("serverId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("libraryId", TableInfo.Column("libraryId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("id", TableInfo.Column("id", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("authorName", TableInfo.Column("authorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // notNull is false for every column created without NOT NULL, such as narratorName. Making
        // one of them required in the entity would fail this check against existing files.
        _columnsBookSummaries.put("narratorName", TableInfo.Column("narratorName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("durationSeconds", TableInfo.Column("durationSeconds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("coverUrl", TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("seriesName", TableInfo.Column("seriesName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("seriesNamesJson", TableInfo.Column("seriesNamesJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("seriesIdsJson", TableInfo.Column("seriesIdsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("seriesSequence", TableInfo.Column("seriesSequence", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("genresJson", TableInfo.Column("genresJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("publishedYear", TableInfo.Column("publishedYear", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("addedAtMs", TableInfo.Column("addedAtMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("progressPercent", TableInfo.Column("progressPercent", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("currentTimeSeconds", TableInfo.Column("currentTimeSeconds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("isFinished", TableInfo.Column("isFinished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookSummaries.put("updatedAtMs", TableInfo.Column("updatedAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // An empty set means the live table must have no foreign keys either.
        val _foreignKeysBookSummaries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBookSummaries: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesBookSummaries.add(TableInfo.Index("index_book_summaries_serverId_libraryId", false, listOf("serverId", "libraryId"), listOf("ASC", "ASC")))
        _indicesBookSummaries.add(TableInfo.Index("index_book_summaries_serverId_id", false, listOf("serverId", "id"), listOf("ASC", "ASC")))
        val _infoBookSummaries: TableInfo = TableInfo("book_summaries", _columnsBookSummaries, _foreignKeysBookSummaries, _indicesBookSummaries)
        val _existingBookSummaries: TableInfo = read(connection, "book_summaries")
        if (!_infoBookSummaries.equals(_existingBookSummaries)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |book_summaries(com.tellemex.app.core.database.BookSummaryEntity).
              | Expected:
              |""".trimMargin() + _infoBookSummaries + """
              |
              | Found:
              |""".trimMargin() + _existingBookSummaries)
        }
        // book_details expects bookId rather than id as its third key column.
        val _columnsBookDetails: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBookDetails.put("serverId", TableInfo.Column("serverId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookDetails.put("libraryId", TableInfo.Column("libraryId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookDetails.put("bookId", TableInfo.Column("bookId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookDetails.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookDetails.put("publishedYear", TableInfo.Column("publishedYear", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // sizeBytes is a nullable INTEGER, so a book with unknown size stores NULL.
        _columnsBookDetails.put("sizeBytes", TableInfo.Column("sizeBytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookDetails.put("updatedAtMs", TableInfo.Column("updatedAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBookDetails: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBookDetails: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesBookDetails.add(TableInfo.Index("index_book_details_serverId_libraryId", false, listOf("serverId", "libraryId"), listOf("ASC", "ASC")))
        val _infoBookDetails: TableInfo = TableInfo("book_details", _columnsBookDetails, _foreignKeysBookDetails, _indicesBookDetails)
        val _existingBookDetails: TableInfo = read(connection, "book_details")
        if (!_infoBookDetails.equals(_existingBookDetails)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |book_details(com.tellemex.app.core.database.BookDetailEntity).
              | Expected:
              |""".trimMargin() + _infoBookDetails + """
              |
              | Found:
              |""".trimMargin() + _existingBookDetails)
        }
        val _columnsBookChapters: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBookChapters.put("serverId", TableInfo.Column("serverId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookChapters.put("libraryId", TableInfo.Column("libraryId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookChapters.put("bookId", TableInfo.Column("bookId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookChapters.put("chapterIndex", TableInfo.Column("chapterIndex", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookChapters.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // startSeconds must be present for every chapter, while endSeconds may be NULL.
        _columnsBookChapters.put("startSeconds", TableInfo.Column("startSeconds", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookChapters.put("endSeconds", TableInfo.Column("endSeconds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBookChapters: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBookChapters: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesBookChapters.add(TableInfo.Index("index_book_chapters_serverId_libraryId_bookId", false, listOf("serverId", "libraryId", "bookId"), listOf("ASC", "ASC", "ASC")))
        val _infoBookChapters: TableInfo = TableInfo("book_chapters", _columnsBookChapters, _foreignKeysBookChapters, _indicesBookChapters)
        val _existingBookChapters: TableInfo = read(connection, "book_chapters")
        if (!_infoBookChapters.equals(_existingBookChapters)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |book_chapters(com.tellemex.app.core.database.BookChapterEntity).
              | Expected:
              |""".trimMargin() + _infoBookChapters + """
              |
              | Found:
              |""".trimMargin() + _existingBookChapters)
        }
        // Bookmarks expect the same three leading key columns as chapters, with their own id at
        // position 4.
        val _columnsBookBookmarks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBookBookmarks.put("serverId", TableInfo.Column("serverId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookBookmarks.put("libraryId", TableInfo.Column("libraryId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookBookmarks.put("bookId", TableInfo.Column("bookId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookBookmarks.put("id", TableInfo.Column("id", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookBookmarks.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookBookmarks.put("timeSeconds", TableInfo.Column("timeSeconds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookBookmarks.put("createdAtMs", TableInfo.Column("createdAtMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBookBookmarks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBookBookmarks: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesBookBookmarks.add(TableInfo.Index("index_book_bookmarks_serverId_libraryId_bookId", false, listOf("serverId", "libraryId", "bookId"), listOf("ASC", "ASC", "ASC")))
        val _infoBookBookmarks: TableInfo = TableInfo("book_bookmarks", _columnsBookBookmarks, _foreignKeysBookBookmarks, _indicesBookBookmarks)
        val _existingBookBookmarks: TableInfo = read(connection, "book_bookmarks")
        if (!_infoBookBookmarks.equals(_existingBookBookmarks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |book_bookmarks(com.tellemex.app.core.database.BookBookmarkEntity).
              | Expected:
              |""".trimMargin() + _infoBookBookmarks + """
              |
              | Found:
              |""".trimMargin() + _existingBookBookmarks)
        }
        // series_summaries expects two indices, and a missing (serverId, name) index alone fails
        // validation.
        val _columnsSeriesSummaries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSeriesSummaries.put("serverId", TableInfo.Column("serverId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesSummaries.put("libraryId", TableInfo.Column("libraryId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesSummaries.put("id", TableInfo.Column("id", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesSummaries.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesSummaries.put("subtitle", TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesSummaries.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesSummaries.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesSummaries.put("updatedAtMs", TableInfo.Column("updatedAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSeriesSummaries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSeriesSummaries: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSeriesSummaries.add(TableInfo.Index("index_series_summaries_serverId_libraryId", false, listOf("serverId", "libraryId"), listOf("ASC", "ASC")))
        _indicesSeriesSummaries.add(TableInfo.Index("index_series_summaries_serverId_name", false, listOf("serverId", "name"), listOf("ASC", "ASC")))
        val _infoSeriesSummaries: TableInfo = TableInfo("series_summaries", _columnsSeriesSummaries, _foreignKeysSeriesSummaries, _indicesSeriesSummaries)
        val _existingSeriesSummaries: TableInfo = read(connection, "series_summaries")
        if (!_infoSeriesSummaries.equals(_existingSeriesSummaries)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |series_summaries(com.tellemex.app.core.database.SeriesSummaryEntity).
              | Expected:
              |""".trimMargin() + _infoSeriesSummaries + """
              |
              | Found:
              |""".trimMargin() + _existingSeriesSummaries)
        }
        // Five key columns, with collapseSubseries at position 4 and stableId at position 5.
        // Reordering them in the entity would change these positions and fail the check.
        val _columnsSeriesMemberships: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSeriesMemberships.put("serverId", TableInfo.Column("serverId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesMemberships.put("libraryId", TableInfo.Column("libraryId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesMemberships.put("seriesId", TableInfo.Column("seriesId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesMemberships.put("collapseSubseries", TableInfo.Column("collapseSubseries", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesMemberships.put("stableId", TableInfo.Column("stableId", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesMemberships.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // entryType is required, but bookId and subseriesId are both nullable, so each row can
        // fill whichever one applies.
        _columnsSeriesMemberships.put("entryType", TableInfo.Column("entryType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesMemberships.put("bookId", TableInfo.Column("bookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesMemberships.put("subseriesId", TableInfo.Column("subseriesId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesMemberships.put("displayName", TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesMemberships.put("bookCount", TableInfo.Column("bookCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesMemberships.put("coverUrl", TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesMemberships.put("sequenceLabel", TableInfo.Column("sequenceLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeriesMemberships.put("updatedAtMs", TableInfo.Column("updatedAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSeriesMemberships: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSeriesMemberships: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSeriesMemberships.add(TableInfo.Index("index_series_memberships_serverId_libraryId_seriesId_collapseSubseries", false, listOf("serverId", "libraryId", "seriesId", "collapseSubseries"), listOf("ASC", "ASC", "ASC", "ASC")))
        val _infoSeriesMemberships: TableInfo = TableInfo("series_memberships", _columnsSeriesMemberships, _foreignKeysSeriesMemberships, _indicesSeriesMemberships)
        val _existingSeriesMemberships: TableInfo = read(connection, "series_memberships")
        if (!_infoSeriesMemberships.equals(_existingSeriesMemberships)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |series_memberships(com.tellemex.app.core.database.SeriesMembershipEntity).
              | Expected:
              |""".trimMargin() + _infoSeriesMemberships + """
              |
              | Found:
              |""".trimMargin() + _existingSeriesMemberships)
        }
        // detail_sync_state is the last table checked, and its key runs from serverId (1) to
        // resourceVariant (5).
        val _columnsDetailSyncState: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDetailSyncState.put("serverId", TableInfo.Column("serverId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDetailSyncState.put("libraryId", TableInfo.Column("libraryId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDetailSyncState.put("resourceType", TableInfo.Column("resourceType", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDetailSyncState.put("resourceId", TableInfo.Column("resourceId", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDetailSyncState.put("resourceVariant", TableInfo.Column("resourceVariant", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sync timestamps are required, so a record cannot be written without them.
        _columnsDetailSyncState.put("lastSuccessfulSyncAtMs", TableInfo.Column("lastSuccessfulSyncAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDetailSyncState.put("lastAttemptedSyncAtMs", TableInfo.Column("lastAttemptedSyncAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDetailSyncState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDetailSyncState: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDetailSyncState.add(TableInfo.Index("index_detail_sync_state_serverId_libraryId_resourceType", false, listOf("serverId", "libraryId", "resourceType"), listOf("ASC", "ASC", "ASC")))
        val _infoDetailSyncState: TableInfo = TableInfo("detail_sync_state", _columnsDetailSyncState, _foreignKeysDetailSyncState, _indicesDetailSyncState)
        val _existingDetailSyncState: TableInfo = read(connection, "detail_sync_state")
        if (!_infoDetailSyncState.equals(_existingDetailSyncState)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |detail_sync_state(com.tellemex.app.core.database.DetailSyncStateEntity).
              | Expected:
              |""".trimMargin() + _infoDetailSyncState + """
              |
              | Found:
              |""".trimMargin() + _existingDetailSyncState)
        }
        // Reached only when all nine tables matched. The null message is used only on failure.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The empty maps mean no full-text shadow tables and no views. The nine names are the tables
   * whose writes are reported to observers, so a table left out would never signal changes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "servers", "libraries", "book_summaries", "book_details", "book_chapters", "book_bookmarks", "series_summaries", "series_memberships", "detail_sync_state")
  }

  public override fun clearAllTables() {
    // true tells Room that foreign keys exist, so it defers their checks until the clearing
    // transaction commits. That lets libraries be emptied together with servers in any order. The
    // table list must match createAllTables.
    super.performClear(true, "servers", "libraries", "book_summaries", "book_details", "book_chapters", "book_bookmarks", "series_summaries", "series_memberships", "detail_sync_state")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation needs, so Room can check
   * at build time that every required converter was supplied.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ServerDao::class, ServerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LibraryDao::class, LibraryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DetailCacheDao::class, DetailCacheDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No automatic-migration spec classes are declared, so Room needs no spec instances from the
   * builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No automatic migrations are declared in this class.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * The first call creates the DAO inside the lazy delegate, and every later call returns that
   * same instance.
   */
  public override fun serverDao(): ServerDao = _serverDao.value

  /**
   * Returns the single shared library DAO, created on first use.
   */
  public override fun libraryDao(): LibraryDao = _libraryDao.value

  /**
   * Returns the single shared detail-cache DAO, created on first use.
   */
  public override fun detailCacheDao(): DetailCacheDao = _detailCacheDao.value
}
