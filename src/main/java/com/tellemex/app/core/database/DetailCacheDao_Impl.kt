/*
 * Keeps a local SQLite cache, through Room, of book summaries, book details, chapters, bookmarks,
 * series summaries, series memberships and per-resource sync times, with every row keyed first by
 * serverId and libraryId. Writes go through seven insert adapters built once in init; each binds
 * one entity's fields into a fixed INSERT OR REPLACE statement and runs inside a write transaction
 * via performSuspending. Reads prepare a parameterised SELECT, bind the keys in placeholder order,
 * resolve column positions by name and map each row back into an entity, closing the statement in
 * a finally block. Observe methods wrap the same mapping in createFlow so it reruns when its one
 * table changes, and deletes clear rows per book, per series view or per server.
 */
package com.tellemex.app.core.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements DetailCacheDao over one RoomDatabase. Every method prepares a fresh statement, so the
 * DAO keeps no per-call state and only its adapters and database handle live across calls. The
 * read and write paths must stay in step: the column order in each createQuery, the bind indices,
 * the reader's column names and each entity's constructor order all describe the same table
 * layout.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class DetailCacheDao_Impl(
  __db: RoomDatabase,
) : DetailCacheDao {
  /**
   * Shared by every method and adapter call; all connections, transactions and table-change
   * tracking come from this one database.
   */
  private val __db: RoomDatabase

  /**
   * Writes book_summaries rows. It is used by both the single and the list upsert, so both produce
   * identical rows for the same entity.
   */
  private val __insertAdapterOfBookSummaryEntity: EntityInsertAdapter<BookSummaryEntity>

  private val __insertAdapterOfBookDetailEntity: EntityInsertAdapter<BookDetailEntity>

  private val __insertAdapterOfBookChapterEntity: EntityInsertAdapter<BookChapterEntity>

  private val __insertAdapterOfBookBookmarkEntity: EntityInsertAdapter<BookBookmarkEntity>

  private val __insertAdapterOfSeriesSummaryEntity: EntityInsertAdapter<SeriesSummaryEntity>

  /**
   * Writes series_memberships rows, including the collapseSubseries flag that later splits a
   * series into two independent listings.
   */
  private val __insertAdapterOfSeriesMembershipEntity: EntityInsertAdapter<SeriesMembershipEntity>

  /**
   * Writes detail_sync_state rows. A second write for the same resource replaces the first record
   * instead of adding another one.
   */
  private val __insertAdapterOfDetailSyncStateEntity: EntityInsertAdapter<DetailSyncStateEntity>
  /**
   * The constructor parameter shares its name with the property, so the explicit this. is what
   * stores it. The adapters are created once here and reused for every insert this instance makes.
   */
  init {
    this.__db = __db
    // Maps BookSummaryEntity onto the 19 columns of book_summaries; its bind order defines the
    // layout that every book_summaries reader below expects.
    this.__insertAdapterOfBookSummaryEntity = object : EntityInsertAdapter<BookSummaryEntity>() {
      // INSERT OR REPLACE makes SQLite delete any existing row that clashes on the primary key or
      // a unique constraint and then insert the new one. The whole row is replaced: a field that
      // is null in the new entity ends up NULL even if the old row held a value. The column list
      // and the '?' marks must stay in the same order as the bind calls.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `book_summaries` (`serverId`,`libraryId`,`id`,`title`,`authorName`,`narratorName`,`durationSeconds`,`coverUrl`,`seriesName`,`seriesNamesJson`,`seriesIdsJson`,`seriesSequence`,`genresJson`,`publishedYear`,`addedAtMs`,`progressPercent`,`currentTimeSeconds`,`isFinished`,`updatedAtMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind positions are 1-based and follow the column list above: 1 is serverId, 6
      // narratorName, 13 genresJson, 19 updatedAtMs. Adding a column means extending the SQL,
      // adding a '?' and binding at the matching index; otherwise values land in the wrong columns
      // without any error.
      protected override fun bind(statement: SQLiteStatement, entity: BookSummaryEntity) {
        statement.bindText(1, entity.serverId)
        statement.bindText(2, entity.libraryId)
        statement.bindText(3, entity.id)
        statement.bindText(4, entity.title)
        statement.bindText(5, entity.authorName)
        // A nullable field is copied into a local so the null check smart-casts it. Absent values
        // are bound as SQL NULL, while non-null fields such as title and authorName are always
        // bound as text.
        val _tmpNarratorName: String? = entity.narratorName
        if (_tmpNarratorName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNarratorName)
        }
        val _tmpDurationSeconds: Double? = entity.durationSeconds
        if (_tmpDurationSeconds == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpDurationSeconds)
        }
        val _tmpCoverUrl: String? = entity.coverUrl
        if (_tmpCoverUrl == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCoverUrl)
        }
        val _tmpSeriesName: String? = entity.seriesName
        if (_tmpSeriesName == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpSeriesName)
        }
        // The JSON columns are non-null strings and are stored exactly as given; nothing here
        // parses or checks them.
        statement.bindText(10, entity.seriesNamesJson)
        statement.bindText(11, entity.seriesIdsJson)
        val _tmpSeriesSequence: Double? = entity.seriesSequence
        if (_tmpSeriesSequence == null) {
          statement.bindNull(12)
        } else {
          statement.bindDouble(12, _tmpSeriesSequence)
        }
        statement.bindText(13, entity.genresJson)
        val _tmpPublishedYear: String? = entity.publishedYear
        if (_tmpPublishedYear == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpPublishedYear)
        }
        val _tmpAddedAtMs: Long? = entity.addedAtMs
        if (_tmpAddedAtMs == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpAddedAtMs)
        }
        val _tmpProgressPercent: Double? = entity.progressPercent
        if (_tmpProgressPercent == null) {
          statement.bindNull(16)
        } else {
          statement.bindDouble(16, _tmpProgressPercent)
        }
        val _tmpCurrentTimeSeconds: Double? = entity.currentTimeSeconds
        if (_tmpCurrentTimeSeconds == null) {
          statement.bindNull(17)
        } else {
          statement.bindDouble(17, _tmpCurrentTimeSeconds)
        }
        // Booleans are stored as the integers 1 and 0. The readers below treat any nonzero value
        // as true.
        val _tmp: Int = if (entity.isFinished) 1 else 0
        statement.bindLong(18, _tmp.toLong())
        // updatedAtMs is non-null and goes in as a 64-bit integer with no conversion, so whatever
        // clock or unit the caller uses is what later reads return.
        statement.bindLong(19, entity.updatedAtMs)
      }
    }
    // Maps BookDetailEntity onto book_details: three key columns, then description, publishedYear
    // and sizeBytes (all nullable), then updatedAtMs.
    this.__insertAdapterOfBookDetailEntity = object : EntityInsertAdapter<BookDetailEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `book_details` (`serverId`,`libraryId`,`bookId`,`description`,`publishedYear`,`sizeBytes`,`updatedAtMs`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BookDetailEntity) {
        statement.bindText(1, entity.serverId)
        statement.bindText(2, entity.libraryId)
        statement.bindText(3, entity.bookId)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpDescription)
        }
        val _tmpPublishedYear: String? = entity.publishedYear
        if (_tmpPublishedYear == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPublishedYear)
        }
        // sizeBytes is a nullable Long bound directly, so sizes beyond the Int range are kept
        // exactly.
        val _tmpSizeBytes: Long? = entity.sizeBytes
        if (_tmpSizeBytes == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpSizeBytes)
        }
        statement.bindLong(7, entity.updatedAtMs)
      }
    }
    // Maps BookChapterEntity onto book_chapters. startSeconds is required, and endSeconds may be
    // NULL for a chapter with no recorded end.
    this.__insertAdapterOfBookChapterEntity = object : EntityInsertAdapter<BookChapterEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `book_chapters` (`serverId`,`libraryId`,`bookId`,`chapterIndex`,`title`,`startSeconds`,`endSeconds`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BookChapterEntity) {
        statement.bindText(1, entity.serverId)
        statement.bindText(2, entity.libraryId)
        statement.bindText(3, entity.bookId)
        // chapterIndex is an Int widened to Long for binding. The readers narrow it back with
        // toInt, so the values round-trip unchanged.
        statement.bindLong(4, entity.chapterIndex.toLong())
        statement.bindText(5, entity.title)
        statement.bindDouble(6, entity.startSeconds)
        val _tmpEndSeconds: Double? = entity.endSeconds
        if (_tmpEndSeconds == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpEndSeconds)
        }
      }
    }
    // Maps BookBookmarkEntity onto book_bookmarks. Apart from the keys and id, title, timeSeconds
    // and createdAtMs may each be NULL, and the bookmark queries below sort those NULLs
    // explicitly.
    this.__insertAdapterOfBookBookmarkEntity = object : EntityInsertAdapter<BookBookmarkEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `book_bookmarks` (`serverId`,`libraryId`,`bookId`,`id`,`title`,`timeSeconds`,`createdAtMs`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BookBookmarkEntity) {
        statement.bindText(1, entity.serverId)
        statement.bindText(2, entity.libraryId)
        statement.bindText(3, entity.bookId)
        statement.bindText(4, entity.id)
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpTitle)
        }
        val _tmpTimeSeconds: Double? = entity.timeSeconds
        if (_tmpTimeSeconds == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpTimeSeconds)
        }
        val _tmpCreatedAtMs: Long? = entity.createdAtMs
        if (_tmpCreatedAtMs == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpCreatedAtMs)
        }
      }
    }
    // Maps SeriesSummaryEntity onto series_summaries. name is required, and the by-name lookup
    // matches on it without regard to ASCII case.
    this.__insertAdapterOfSeriesSummaryEntity = object : EntityInsertAdapter<SeriesSummaryEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `series_summaries` (`serverId`,`libraryId`,`id`,`name`,`subtitle`,`imageUrl`,`description`,`updatedAtMs`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SeriesSummaryEntity) {
        statement.bindText(1, entity.serverId)
        statement.bindText(2, entity.libraryId)
        statement.bindText(3, entity.id)
        statement.bindText(4, entity.name)
        val _tmpSubtitle: String? = entity.subtitle
        if (_tmpSubtitle == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpSubtitle)
        }
        val _tmpImageUrl: String? = entity.imageUrl
        if (_tmpImageUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpImageUrl)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpDescription)
        }
        statement.bindLong(8, entity.updatedAtMs)
      }
    }
    // Maps SeriesMembershipEntity onto series_memberships. Each row is one positioned entry of a
    // series listing and carries either a bookId or a subseriesId, both nullable here.
    this.__insertAdapterOfSeriesMembershipEntity = object :
        EntityInsertAdapter<SeriesMembershipEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `series_memberships` (`serverId`,`libraryId`,`seriesId`,`collapseSubseries`,`stableId`,`position`,`entryType`,`bookId`,`subseriesId`,`displayName`,`bookCount`,`coverUrl`,`sequenceLabel`,`updatedAtMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SeriesMembershipEntity) {
        statement.bindText(1, entity.serverId)
        statement.bindText(2, entity.libraryId)
        statement.bindText(3, entity.seriesId)
        // collapseSubseries is written as 1 or 0. The reads and deletes filter on the same
        // encoding, so the two values act as separate listings of one series.
        val _tmp: Int = if (entity.collapseSubseries) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindText(5, entity.stableId)
        statement.bindLong(6, entity.position.toLong())
        statement.bindText(7, entity.entryType)
        val _tmpBookId: String? = entity.bookId
        if (_tmpBookId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpBookId)
        }
        val _tmpSubseriesId: String? = entity.subseriesId
        if (_tmpSubseriesId == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpSubseriesId)
        }
        val _tmpDisplayName: String? = entity.displayName
        if (_tmpDisplayName == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpDisplayName)
        }
        // bookCount is a nullable Int widened to Long, and NULL stays distinct from a count of 0.
        val _tmpBookCount: Int? = entity.bookCount
        if (_tmpBookCount == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpBookCount.toLong())
        }
        val _tmpCoverUrl: String? = entity.coverUrl
        if (_tmpCoverUrl == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCoverUrl)
        }
        val _tmpSequenceLabel: String? = entity.sequenceLabel
        if (_tmpSequenceLabel == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpSequenceLabel)
        }
        statement.bindLong(14, entity.updatedAtMs)
      }
    }
    // Maps DetailSyncStateEntity onto detail_sync_state, which records when each resource variant
    // last had a sync attempt and last synced successfully.
    this.__insertAdapterOfDetailSyncStateEntity = object :
        EntityInsertAdapter<DetailSyncStateEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `detail_sync_state` (`serverId`,`libraryId`,`resourceType`,`resourceId`,`resourceVariant`,`lastSuccessfulSyncAtMs`,`lastAttemptedSyncAtMs`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DetailSyncStateEntity) {
        statement.bindText(1, entity.serverId)
        statement.bindText(2, entity.libraryId)
        statement.bindText(3, entity.resourceType)
        statement.bindText(4, entity.resourceId)
        statement.bindText(5, entity.resourceVariant)
        // Both timestamps are non-null Longs, so a record always carries a value for each, even if
        // a caller fills one with a default.
        statement.bindLong(6, entity.lastSuccessfulSyncAtMs)
        statement.bindLong(7, entity.lastAttemptedSyncAtMs)
      }
    }
  }

  /**
   * Upserts one summary. The flags ask for a writable connection and a transaction, and the call
   * suspends rather than blocking. If the insert throws, the transaction is rolled back and the
   * exception reaches the caller.
   */
  public override suspend fun upsertBookSummary(entity: BookSummaryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBookSummaryEntity.insert(_connection, entity)
  }

  /**
   * Inserts each entity in turn inside one transaction, so a failure part way through rolls back
   * the whole list. An empty list writes nothing. If two entities share the same keys, the later
   * one replaces the earlier one.
   */
  public override suspend fun upsertBookSummaries(entities: List<BookSummaryEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBookSummaryEntity.insert(_connection, entities)
  }

  /**
   * Upserts one book detail row and replaces any earlier detail row that clashes with it.
   */
  public override suspend fun upsertBookDetail(entity: BookDetailEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBookDetailEntity.insert(_connection, entity)
  }

  /**
   * Inserts the chapters with replace-on-conflict but removes nothing. Chapters stored earlier
   * that the new list does not clash with stay in the table, which is why deleteBookChapters
   * exists alongside this method.
   */
  public override suspend fun insertBookChapters(entities: List<BookChapterEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBookChapterEntity.insert(_connection, entities)
  }

  /**
   * Like the chapter insert, it replaces only the bookmarks it clashes with; removing bookmarks
   * that are gone needs deleteBookBookmarks.
   */
  public override suspend fun insertBookBookmarks(entities: List<BookBookmarkEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBookBookmarkEntity.insert(_connection, entities)
  }

  /**
   * Upserts a batch of series summaries in one transaction. If any row fails, none of the batch is
   * kept.
   */
  public override suspend fun upsertSeriesSummaries(entities: List<SeriesSummaryEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSeriesSummaryEntity.insert(_connection, entities)
  }

  /**
   * Upserts membership rows in one transaction. Old entries that are not in the new list survive
   * unless deleteSeriesMemberships runs first for the same series and flag.
   */
  public override suspend fun upsertSeriesMemberships(entities: List<SeriesMembershipEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSeriesMembershipEntity.insert(_connection, entities)
  }

  /**
   * Records sync times for one resource variant, replacing any earlier record that has the same
   * keys.
   */
  public override suspend fun upsertDetailSyncState(entity: DetailSyncStateEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDetailSyncStateEntity.insert(_connection, entity)
  }

  /**
   * Returns one book summary for the server, library and book id, or null when nothing matches.
   * LIMIT 1 and a single step() mean at most one row is read.
   */
  public override suspend fun getBookSummary(
    serverId: String,
    libraryId: String,
    bookId: String,
  ): BookSummaryEntity? {
    // trimMargin strips everything up to each '|' and drops the blank first and last lines. The
    // leading spaces left inside the SQL are ignored by SQLite.
    val _sql: String = """
        |
        |        SELECT * FROM book_summaries
        |        WHERE serverId = ? AND libraryId = ? AND id = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // The first flag marks the work as read-only and the second asks for no transaction, so this
    // single SELECT runs on a read connection and suspends instead of blocking the caller.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments are bound by position in the order of the '?' marks: 1 serverId, 2 libraryId,
        // 3 bookId. Reordering the WHERE clause without changing these indices would compare the
        // wrong values and quietly return null.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, bookId)
        // Column positions are looked up by name once per query instead of being assumed from
        // SELECT *, so the mapping survives a change in column order. A missing column makes
        // getColumnIndexOrThrow throw before any row is read.
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfNarratorName: Int = getColumnIndexOrThrow(_stmt, "narratorName")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfSeriesName: Int = getColumnIndexOrThrow(_stmt, "seriesName")
        val _columnIndexOfSeriesNamesJson: Int = getColumnIndexOrThrow(_stmt, "seriesNamesJson")
        val _columnIndexOfSeriesIdsJson: Int = getColumnIndexOrThrow(_stmt, "seriesIdsJson")
        val _columnIndexOfSeriesSequence: Int = getColumnIndexOrThrow(_stmt, "seriesSequence")
        val _columnIndexOfGenresJson: Int = getColumnIndexOrThrow(_stmt, "genresJson")
        val _columnIndexOfPublishedYear: Int = getColumnIndexOrThrow(_stmt, "publishedYear")
        val _columnIndexOfAddedAtMs: Int = getColumnIndexOrThrow(_stmt, "addedAtMs")
        val _columnIndexOfProgressPercent: Int = getColumnIndexOrThrow(_stmt, "progressPercent")
        val _columnIndexOfCurrentTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "currentTimeSeconds")
        val _columnIndexOfIsFinished: Int = getColumnIndexOrThrow(_stmt, "isFinished")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        // step() moves to the first result row and returns false when there is none; that false is
        // the only path to a null result.
        val _result: BookSummaryEntity?
        if (_stmt.step()) {
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          // Each nullable column is checked with isNull before it is read, so SQL NULL becomes
          // Kotlin null. Non-null columns are read directly with getText, getDouble or getLong.
          val _tmpNarratorName: String?
          if (_stmt.isNull(_columnIndexOfNarratorName)) {
            _tmpNarratorName = null
          } else {
            _tmpNarratorName = _stmt.getText(_columnIndexOfNarratorName)
          }
          val _tmpDurationSeconds: Double?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getDouble(_columnIndexOfDurationSeconds)
          }
          val _tmpCoverUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          val _tmpSeriesName: String?
          if (_stmt.isNull(_columnIndexOfSeriesName)) {
            _tmpSeriesName = null
          } else {
            _tmpSeriesName = _stmt.getText(_columnIndexOfSeriesName)
          }
          val _tmpSeriesNamesJson: String
          _tmpSeriesNamesJson = _stmt.getText(_columnIndexOfSeriesNamesJson)
          val _tmpSeriesIdsJson: String
          _tmpSeriesIdsJson = _stmt.getText(_columnIndexOfSeriesIdsJson)
          val _tmpSeriesSequence: Double?
          if (_stmt.isNull(_columnIndexOfSeriesSequence)) {
            _tmpSeriesSequence = null
          } else {
            _tmpSeriesSequence = _stmt.getDouble(_columnIndexOfSeriesSequence)
          }
          val _tmpGenresJson: String
          _tmpGenresJson = _stmt.getText(_columnIndexOfGenresJson)
          val _tmpPublishedYear: String?
          if (_stmt.isNull(_columnIndexOfPublishedYear)) {
            _tmpPublishedYear = null
          } else {
            _tmpPublishedYear = _stmt.getText(_columnIndexOfPublishedYear)
          }
          val _tmpAddedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfAddedAtMs)) {
            _tmpAddedAtMs = null
          } else {
            _tmpAddedAtMs = _stmt.getLong(_columnIndexOfAddedAtMs)
          }
          val _tmpProgressPercent: Double?
          if (_stmt.isNull(_columnIndexOfProgressPercent)) {
            _tmpProgressPercent = null
          } else {
            _tmpProgressPercent = _stmt.getDouble(_columnIndexOfProgressPercent)
          }
          val _tmpCurrentTimeSeconds: Double?
          if (_stmt.isNull(_columnIndexOfCurrentTimeSeconds)) {
            _tmpCurrentTimeSeconds = null
          } else {
            _tmpCurrentTimeSeconds = _stmt.getDouble(_columnIndexOfCurrentTimeSeconds)
          }
          // isFinished comes back as an integer: 0 gives false and any other value, such as 1 or
          // 2, gives true.
          val _tmpIsFinished: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFinished).toInt()
          _tmpIsFinished = _tmp != 0
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          // Values are passed positionally in the entity's constructor order, which matches the
          // insert column order. A change to that parameter order must be made here and in every
          // other book_summaries reader in this class.
          _result = BookSummaryEntity(_tmpServerId,_tmpLibraryId,_tmpId,_tmpTitle,_tmpAuthorName,_tmpNarratorName,_tmpDurationSeconds,_tmpCoverUrl,_tmpSeriesName,_tmpSeriesNamesJson,_tmpSeriesIdsJson,_tmpSeriesSequence,_tmpGenresJson,_tmpPublishedYear,_tmpAddedAtMs,_tmpProgressPercent,_tmpCurrentTimeSeconds,_tmpIsFinished,_tmpUpdatedAtMs)
        } else {
          _result = null
        }
        // Hands the entity out of the lambda; the finally block still runs before the value
        // leaves.
        return@performSuspending _result
      } finally {
        // Runs on success, on an empty result and when binding, lookup or reading throws, so no
        // prepared statement stays open.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the one detail row for a book, or null. It is a separate table from the summary, so a
   * book can have a summary cached with no detail row.
   */
  public override suspend fun getBookDetail(
    serverId: String,
    libraryId: String,
    bookId: String,
  ): BookDetailEntity? {
    val _sql: String = """
        |
        |        SELECT * FROM book_details
        |        WHERE serverId = ? AND libraryId = ? AND bookId = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // Read-only and outside a transaction, like the other single-row lookups.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, bookId)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPublishedYear: Int = getColumnIndexOrThrow(_stmt, "publishedYear")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: BookDetailEntity?
        if (_stmt.step()) {
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpPublishedYear: String?
          if (_stmt.isNull(_columnIndexOfPublishedYear)) {
            _tmpPublishedYear = null
          } else {
            _tmpPublishedYear = _stmt.getText(_columnIndexOfPublishedYear)
          }
          val _tmpSizeBytes: Long?
          if (_stmt.isNull(_columnIndexOfSizeBytes)) {
            _tmpSizeBytes = null
          } else {
            _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          // Returns description, publishedYear and sizeBytes as stored, so NULL columns stay null
          // rather than becoming empty strings or zero.
          _result = BookDetailEntity(_tmpServerId,_tmpLibraryId,_tmpBookId,_tmpDescription,_tmpPublishedYear,_tmpSizeBytes,_tmpUpdatedAtMs)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every cached chapter of one book, ascending by chapterIndex. An empty list, never
   * null, means no chapters are stored.
   */
  public override suspend fun getBookChapters(
    serverId: String,
    libraryId: String,
    bookId: String,
  ): List<BookChapterEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM book_chapters
        |        WHERE serverId = ? AND libraryId = ? AND bookId = ?
        |        ORDER BY chapterIndex ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, bookId)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfChapterIndex: Int = getColumnIndexOrThrow(_stmt, "chapterIndex")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfStartSeconds: Int = getColumnIndexOrThrow(_stmt, "startSeconds")
        val _columnIndexOfEndSeconds: Int = getColumnIndexOrThrow(_stmt, "endSeconds")
        // Rows are added in the order step() returns them, so the list keeps the SQL ordering.
        val _result: MutableList<BookChapterEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BookChapterEntity
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpChapterIndex: Int
          // Read as a 64-bit integer and narrowed with toInt, which keeps only the low 32 bits of
          // a value outside the Int range. Values written through the Int field always fit.
          _tmpChapterIndex = _stmt.getLong(_columnIndexOfChapterIndex).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpStartSeconds: Double
          _tmpStartSeconds = _stmt.getDouble(_columnIndexOfStartSeconds)
          val _tmpEndSeconds: Double?
          if (_stmt.isNull(_columnIndexOfEndSeconds)) {
            _tmpEndSeconds = null
          } else {
            _tmpEndSeconds = _stmt.getDouble(_columnIndexOfEndSeconds)
          }
          _item = BookChapterEntity(_tmpServerId,_tmpLibraryId,_tmpBookId,_tmpChapterIndex,_tmpTitle,_tmpStartSeconds,_tmpEndSeconds)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a book's bookmarks, timed ones first from the earliest time upward, with bookmarks
   * whose timeSeconds is NULL at the end.
   */
  public override suspend fun getBookBookmarks(
    serverId: String,
    libraryId: String,
    bookId: String,
  ): List<BookBookmarkEntity> {
    // SQLite sorts NULL before every number in ascending order, so the CASE key (1 for NULL, 0
    // otherwise) is sorted first to push those rows last. For example, times 30, null, 10 come
    // back as 10, 30, null. Rows tied on both keys, such as two null times, have no further order.
    val _sql: String = """
        |
        |        SELECT * FROM book_bookmarks
        |        WHERE serverId = ? AND libraryId = ? AND bookId = ?
        |        ORDER BY CASE WHEN timeSeconds IS NULL THEN 1 ELSE 0 END, timeSeconds ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, bookId)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "timeSeconds")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "createdAtMs")
        val _result: MutableList<BookBookmarkEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BookBookmarkEntity
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpTimeSeconds: Double?
          if (_stmt.isNull(_columnIndexOfTimeSeconds)) {
            _tmpTimeSeconds = null
          } else {
            _tmpTimeSeconds = _stmt.getDouble(_columnIndexOfTimeSeconds)
          }
          val _tmpCreatedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMs)) {
            _tmpCreatedAtMs = null
          } else {
            _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          }
          // title, timeSeconds and createdAtMs are each kept as null when the column is NULL,
          // matching how the insert adapter wrote them.
          _item = BookBookmarkEntity(_tmpServerId,_tmpLibraryId,_tmpBookId,_tmpId,_tmpTitle,_tmpTimeSeconds,_tmpCreatedAtMs)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The same lookup as getBookSummary, returned as a Flow. It emits the current row or null, and
   * re-queries after any write to book_summaries, including writes to other books.
   */
  public override fun observeBookSummary(
    serverId: String,
    libraryId: String,
    bookId: String,
  ): Flow<BookSummaryEntity?> {
    val _sql: String = """
        |
        |        SELECT * FROM book_summaries
        |        WHERE serverId = ? AND libraryId = ? AND id = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // createFlow runs the lambda again whenever the invalidation tracker reports a change to the
    // listed table; false runs each query outside a transaction. A new statement is prepared and
    // closed on every run, so no statement outlives an emission.
    return createFlow(__db, false, arrayOf("book_summaries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, bookId)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfNarratorName: Int = getColumnIndexOrThrow(_stmt, "narratorName")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfSeriesName: Int = getColumnIndexOrThrow(_stmt, "seriesName")
        val _columnIndexOfSeriesNamesJson: Int = getColumnIndexOrThrow(_stmt, "seriesNamesJson")
        val _columnIndexOfSeriesIdsJson: Int = getColumnIndexOrThrow(_stmt, "seriesIdsJson")
        val _columnIndexOfSeriesSequence: Int = getColumnIndexOrThrow(_stmt, "seriesSequence")
        val _columnIndexOfGenresJson: Int = getColumnIndexOrThrow(_stmt, "genresJson")
        val _columnIndexOfPublishedYear: Int = getColumnIndexOrThrow(_stmt, "publishedYear")
        val _columnIndexOfAddedAtMs: Int = getColumnIndexOrThrow(_stmt, "addedAtMs")
        val _columnIndexOfProgressPercent: Int = getColumnIndexOrThrow(_stmt, "progressPercent")
        val _columnIndexOfCurrentTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "currentTimeSeconds")
        val _columnIndexOfIsFinished: Int = getColumnIndexOrThrow(_stmt, "isFinished")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: BookSummaryEntity?
        if (_stmt.step()) {
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          val _tmpNarratorName: String?
          if (_stmt.isNull(_columnIndexOfNarratorName)) {
            _tmpNarratorName = null
          } else {
            _tmpNarratorName = _stmt.getText(_columnIndexOfNarratorName)
          }
          val _tmpDurationSeconds: Double?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getDouble(_columnIndexOfDurationSeconds)
          }
          val _tmpCoverUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          val _tmpSeriesName: String?
          if (_stmt.isNull(_columnIndexOfSeriesName)) {
            _tmpSeriesName = null
          } else {
            _tmpSeriesName = _stmt.getText(_columnIndexOfSeriesName)
          }
          val _tmpSeriesNamesJson: String
          _tmpSeriesNamesJson = _stmt.getText(_columnIndexOfSeriesNamesJson)
          val _tmpSeriesIdsJson: String
          _tmpSeriesIdsJson = _stmt.getText(_columnIndexOfSeriesIdsJson)
          val _tmpSeriesSequence: Double?
          if (_stmt.isNull(_columnIndexOfSeriesSequence)) {
            _tmpSeriesSequence = null
          } else {
            _tmpSeriesSequence = _stmt.getDouble(_columnIndexOfSeriesSequence)
          }
          val _tmpGenresJson: String
          _tmpGenresJson = _stmt.getText(_columnIndexOfGenresJson)
          val _tmpPublishedYear: String?
          if (_stmt.isNull(_columnIndexOfPublishedYear)) {
            _tmpPublishedYear = null
          } else {
            _tmpPublishedYear = _stmt.getText(_columnIndexOfPublishedYear)
          }
          val _tmpAddedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfAddedAtMs)) {
            _tmpAddedAtMs = null
          } else {
            _tmpAddedAtMs = _stmt.getLong(_columnIndexOfAddedAtMs)
          }
          val _tmpProgressPercent: Double?
          if (_stmt.isNull(_columnIndexOfProgressPercent)) {
            _tmpProgressPercent = null
          } else {
            _tmpProgressPercent = _stmt.getDouble(_columnIndexOfProgressPercent)
          }
          val _tmpCurrentTimeSeconds: Double?
          if (_stmt.isNull(_columnIndexOfCurrentTimeSeconds)) {
            _tmpCurrentTimeSeconds = null
          } else {
            _tmpCurrentTimeSeconds = _stmt.getDouble(_columnIndexOfCurrentTimeSeconds)
          }
          val _tmpIsFinished: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFinished).toInt()
          _tmpIsFinished = _tmp != 0
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _result = BookSummaryEntity(_tmpServerId,_tmpLibraryId,_tmpId,_tmpTitle,_tmpAuthorName,_tmpNarratorName,_tmpDurationSeconds,_tmpCoverUrl,_tmpSeriesName,_tmpSeriesNamesJson,_tmpSeriesIdsJson,_tmpSeriesSequence,_tmpGenresJson,_tmpPublishedYear,_tmpAddedAtMs,_tmpProgressPercent,_tmpCurrentTimeSeconds,_tmpIsFinished,_tmpUpdatedAtMs)
        } else {
          _result = null
        }
        // The value returned here is what the Flow emits for this run, so null is emitted when the
        // row is missing or deleted.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observes one book's detail row. Writes to book_summaries do not trigger it, because only
   * book_details is watched.
   */
  public override fun observeBookDetail(
    serverId: String,
    libraryId: String,
    bookId: String,
  ): Flow<BookDetailEntity?> {
    val _sql: String = """
        |
        |        SELECT * FROM book_details
        |        WHERE serverId = ? AND libraryId = ? AND bookId = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // Only book_details is watched, so a change to another table does not cause a re-query.
    return createFlow(__db, false, arrayOf("book_details")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, bookId)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPublishedYear: Int = getColumnIndexOrThrow(_stmt, "publishedYear")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: BookDetailEntity?
        if (_stmt.step()) {
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpPublishedYear: String?
          if (_stmt.isNull(_columnIndexOfPublishedYear)) {
            _tmpPublishedYear = null
          } else {
            _tmpPublishedYear = _stmt.getText(_columnIndexOfPublishedYear)
          }
          val _tmpSizeBytes: Long?
          if (_stmt.isNull(_columnIndexOfSizeBytes)) {
            _tmpSizeBytes = null
          } else {
            _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _result = BookDetailEntity(_tmpServerId,_tmpLibraryId,_tmpBookId,_tmpDescription,_tmpPublishedYear,_tmpSizeBytes,_tmpUpdatedAtMs)
        } else {
          _result = null
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observes a book's chapters in index order. A deleteBookChapters followed by a separate insert
   * can produce an empty emission between the two writes.
   */
  public override fun observeBookChapters(
    serverId: String,
    libraryId: String,
    bookId: String,
  ): Flow<List<BookChapterEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM book_chapters
        |        WHERE serverId = ? AND libraryId = ? AND bookId = ?
        |        ORDER BY chapterIndex ASC
        |        
        """.trimMargin()
    // Re-queries on any change to book_chapters, whichever book it touches, and rebuilds the whole
    // list each time.
    return createFlow(__db, false, arrayOf("book_chapters")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, bookId)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfChapterIndex: Int = getColumnIndexOrThrow(_stmt, "chapterIndex")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfStartSeconds: Int = getColumnIndexOrThrow(_stmt, "startSeconds")
        val _columnIndexOfEndSeconds: Int = getColumnIndexOrThrow(_stmt, "endSeconds")
        val _result: MutableList<BookChapterEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BookChapterEntity
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpChapterIndex: Int
          _tmpChapterIndex = _stmt.getLong(_columnIndexOfChapterIndex).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpStartSeconds: Double
          _tmpStartSeconds = _stmt.getDouble(_columnIndexOfStartSeconds)
          val _tmpEndSeconds: Double?
          if (_stmt.isNull(_columnIndexOfEndSeconds)) {
            _tmpEndSeconds = null
          } else {
            _tmpEndSeconds = _stmt.getDouble(_columnIndexOfEndSeconds)
          }
          _item = BookChapterEntity(_tmpServerId,_tmpLibraryId,_tmpBookId,_tmpChapterIndex,_tmpTitle,_tmpStartSeconds,_tmpEndSeconds)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observes a book's bookmarks with the same ordering as getBookBookmarks: timed ones ascending,
   * NULL times last.
   */
  public override fun observeBookBookmarks(
    serverId: String,
    libraryId: String,
    bookId: String,
  ): Flow<List<BookBookmarkEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM book_bookmarks
        |        WHERE serverId = ? AND libraryId = ? AND bookId = ?
        |        ORDER BY CASE WHEN timeSeconds IS NULL THEN 1 ELSE 0 END, timeSeconds ASC
        |        
        """.trimMargin()
    // Only book_bookmarks is watched; every bookmark write or delete on any book triggers a fresh
    // list.
    return createFlow(__db, false, arrayOf("book_bookmarks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, bookId)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "timeSeconds")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "createdAtMs")
        val _result: MutableList<BookBookmarkEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BookBookmarkEntity
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpTimeSeconds: Double?
          if (_stmt.isNull(_columnIndexOfTimeSeconds)) {
            _tmpTimeSeconds = null
          } else {
            _tmpTimeSeconds = _stmt.getDouble(_columnIndexOfTimeSeconds)
          }
          val _tmpCreatedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMs)) {
            _tmpCreatedAtMs = null
          } else {
            _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          }
          _item = BookBookmarkEntity(_tmpServerId,_tmpLibraryId,_tmpBookId,_tmpId,_tmpTitle,_tmpTimeSeconds,_tmpCreatedAtMs)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds one summary whose seriesName column matches ignoring ASCII case. It does not search
   * seriesNamesJson, so a book listed under a series only in that JSON is not found here. With no
   * ORDER BY, SQLite decides which of several matching books comes back.
   */
  public override suspend fun getFirstBookSummaryBySeriesName(
    serverId: String,
    libraryId: String,
    seriesName: String,
  ): BookSummaryEntity? {
    // COLLATE NOCASE folds only the ASCII letters A to Z, so 'dune' matches 'Dune' but other
    // characters must match exactly. A row whose seriesName is NULL never matches.
    val _sql: String = """
        |
        |        SELECT * FROM book_summaries
        |        WHERE serverId = ?
        |          AND libraryId = ?
        |        AND seriesName = ? COLLATE NOCASE
        |        LIMIT 1
        |        
        """.trimMargin()
    // The series name is bound as ordinary text and compared as a value, so quotes or wildcard
    // characters in it are matched literally.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, seriesName)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfNarratorName: Int = getColumnIndexOrThrow(_stmt, "narratorName")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfSeriesName: Int = getColumnIndexOrThrow(_stmt, "seriesName")
        val _columnIndexOfSeriesNamesJson: Int = getColumnIndexOrThrow(_stmt, "seriesNamesJson")
        val _columnIndexOfSeriesIdsJson: Int = getColumnIndexOrThrow(_stmt, "seriesIdsJson")
        val _columnIndexOfSeriesSequence: Int = getColumnIndexOrThrow(_stmt, "seriesSequence")
        val _columnIndexOfGenresJson: Int = getColumnIndexOrThrow(_stmt, "genresJson")
        val _columnIndexOfPublishedYear: Int = getColumnIndexOrThrow(_stmt, "publishedYear")
        val _columnIndexOfAddedAtMs: Int = getColumnIndexOrThrow(_stmt, "addedAtMs")
        val _columnIndexOfProgressPercent: Int = getColumnIndexOrThrow(_stmt, "progressPercent")
        val _columnIndexOfCurrentTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "currentTimeSeconds")
        val _columnIndexOfIsFinished: Int = getColumnIndexOrThrow(_stmt, "isFinished")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: BookSummaryEntity?
        if (_stmt.step()) {
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          val _tmpNarratorName: String?
          if (_stmt.isNull(_columnIndexOfNarratorName)) {
            _tmpNarratorName = null
          } else {
            _tmpNarratorName = _stmt.getText(_columnIndexOfNarratorName)
          }
          val _tmpDurationSeconds: Double?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getDouble(_columnIndexOfDurationSeconds)
          }
          val _tmpCoverUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          val _tmpSeriesName: String?
          if (_stmt.isNull(_columnIndexOfSeriesName)) {
            _tmpSeriesName = null
          } else {
            _tmpSeriesName = _stmt.getText(_columnIndexOfSeriesName)
          }
          val _tmpSeriesNamesJson: String
          _tmpSeriesNamesJson = _stmt.getText(_columnIndexOfSeriesNamesJson)
          val _tmpSeriesIdsJson: String
          _tmpSeriesIdsJson = _stmt.getText(_columnIndexOfSeriesIdsJson)
          val _tmpSeriesSequence: Double?
          if (_stmt.isNull(_columnIndexOfSeriesSequence)) {
            _tmpSeriesSequence = null
          } else {
            _tmpSeriesSequence = _stmt.getDouble(_columnIndexOfSeriesSequence)
          }
          val _tmpGenresJson: String
          _tmpGenresJson = _stmt.getText(_columnIndexOfGenresJson)
          val _tmpPublishedYear: String?
          if (_stmt.isNull(_columnIndexOfPublishedYear)) {
            _tmpPublishedYear = null
          } else {
            _tmpPublishedYear = _stmt.getText(_columnIndexOfPublishedYear)
          }
          val _tmpAddedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfAddedAtMs)) {
            _tmpAddedAtMs = null
          } else {
            _tmpAddedAtMs = _stmt.getLong(_columnIndexOfAddedAtMs)
          }
          val _tmpProgressPercent: Double?
          if (_stmt.isNull(_columnIndexOfProgressPercent)) {
            _tmpProgressPercent = null
          } else {
            _tmpProgressPercent = _stmt.getDouble(_columnIndexOfProgressPercent)
          }
          val _tmpCurrentTimeSeconds: Double?
          if (_stmt.isNull(_columnIndexOfCurrentTimeSeconds)) {
            _tmpCurrentTimeSeconds = null
          } else {
            _tmpCurrentTimeSeconds = _stmt.getDouble(_columnIndexOfCurrentTimeSeconds)
          }
          val _tmpIsFinished: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFinished).toInt()
          _tmpIsFinished = _tmp != 0
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _result = BookSummaryEntity(_tmpServerId,_tmpLibraryId,_tmpId,_tmpTitle,_tmpAuthorName,_tmpNarratorName,_tmpDurationSeconds,_tmpCoverUrl,_tmpSeriesName,_tmpSeriesNamesJson,_tmpSeriesIdsJson,_tmpSeriesSequence,_tmpGenresJson,_tmpPublishedYear,_tmpAddedAtMs,_tmpProgressPercent,_tmpCurrentTimeSeconds,_tmpIsFinished,_tmpUpdatedAtMs)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads every summary of one library, sorted by title ignoring ASCII case, so 'apple', 'Banana',
   * 'cherry' come back in that order rather than capitals first. Every row is built in memory at
   * once.
   */
  public override suspend fun getBookSummariesForLibrary(serverId: String, libraryId: String):
      List<BookSummaryEntity> {
    // Titles that differ only in ASCII case tie under NOCASE, and SQLite gives tied rows no fixed
    // order.
    val _sql: String = """
        |
        |        SELECT * FROM book_summaries
        |        WHERE serverId = ? AND libraryId = ?
        |        ORDER BY title COLLATE NOCASE ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfNarratorName: Int = getColumnIndexOrThrow(_stmt, "narratorName")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfSeriesName: Int = getColumnIndexOrThrow(_stmt, "seriesName")
        val _columnIndexOfSeriesNamesJson: Int = getColumnIndexOrThrow(_stmt, "seriesNamesJson")
        val _columnIndexOfSeriesIdsJson: Int = getColumnIndexOrThrow(_stmt, "seriesIdsJson")
        val _columnIndexOfSeriesSequence: Int = getColumnIndexOrThrow(_stmt, "seriesSequence")
        val _columnIndexOfGenresJson: Int = getColumnIndexOrThrow(_stmt, "genresJson")
        val _columnIndexOfPublishedYear: Int = getColumnIndexOrThrow(_stmt, "publishedYear")
        val _columnIndexOfAddedAtMs: Int = getColumnIndexOrThrow(_stmt, "addedAtMs")
        val _columnIndexOfProgressPercent: Int = getColumnIndexOrThrow(_stmt, "progressPercent")
        val _columnIndexOfCurrentTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "currentTimeSeconds")
        val _columnIndexOfIsFinished: Int = getColumnIndexOrThrow(_stmt, "isFinished")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        // The list grows with one entity per row. An unknown server or library yields an empty
        // list, not an error.
        val _result: MutableList<BookSummaryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BookSummaryEntity
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          val _tmpNarratorName: String?
          if (_stmt.isNull(_columnIndexOfNarratorName)) {
            _tmpNarratorName = null
          } else {
            _tmpNarratorName = _stmt.getText(_columnIndexOfNarratorName)
          }
          val _tmpDurationSeconds: Double?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getDouble(_columnIndexOfDurationSeconds)
          }
          val _tmpCoverUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          val _tmpSeriesName: String?
          if (_stmt.isNull(_columnIndexOfSeriesName)) {
            _tmpSeriesName = null
          } else {
            _tmpSeriesName = _stmt.getText(_columnIndexOfSeriesName)
          }
          val _tmpSeriesNamesJson: String
          _tmpSeriesNamesJson = _stmt.getText(_columnIndexOfSeriesNamesJson)
          val _tmpSeriesIdsJson: String
          _tmpSeriesIdsJson = _stmt.getText(_columnIndexOfSeriesIdsJson)
          val _tmpSeriesSequence: Double?
          if (_stmt.isNull(_columnIndexOfSeriesSequence)) {
            _tmpSeriesSequence = null
          } else {
            _tmpSeriesSequence = _stmt.getDouble(_columnIndexOfSeriesSequence)
          }
          val _tmpGenresJson: String
          _tmpGenresJson = _stmt.getText(_columnIndexOfGenresJson)
          val _tmpPublishedYear: String?
          if (_stmt.isNull(_columnIndexOfPublishedYear)) {
            _tmpPublishedYear = null
          } else {
            _tmpPublishedYear = _stmt.getText(_columnIndexOfPublishedYear)
          }
          val _tmpAddedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfAddedAtMs)) {
            _tmpAddedAtMs = null
          } else {
            _tmpAddedAtMs = _stmt.getLong(_columnIndexOfAddedAtMs)
          }
          val _tmpProgressPercent: Double?
          if (_stmt.isNull(_columnIndexOfProgressPercent)) {
            _tmpProgressPercent = null
          } else {
            _tmpProgressPercent = _stmt.getDouble(_columnIndexOfProgressPercent)
          }
          val _tmpCurrentTimeSeconds: Double?
          if (_stmt.isNull(_columnIndexOfCurrentTimeSeconds)) {
            _tmpCurrentTimeSeconds = null
          } else {
            _tmpCurrentTimeSeconds = _stmt.getDouble(_columnIndexOfCurrentTimeSeconds)
          }
          val _tmpIsFinished: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFinished).toInt()
          _tmpIsFinished = _tmp != 0
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _item = BookSummaryEntity(_tmpServerId,_tmpLibraryId,_tmpId,_tmpTitle,_tmpAuthorName,_tmpNarratorName,_tmpDurationSeconds,_tmpCoverUrl,_tmpSeriesName,_tmpSeriesNamesJson,_tmpSeriesIdsJson,_tmpSeriesSequence,_tmpGenresJson,_tmpPublishedYear,_tmpAddedAtMs,_tmpProgressPercent,_tmpCurrentTimeSeconds,_tmpIsFinished,_tmpUpdatedAtMs)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists every bookmark in a library, newest createdAtMs first. Under DESC SQLite puts NULLs
   * last, so bookmarks without createdAtMs come at the end, and rows with equal createdAtMs are
   * ordered by timeSeconds from highest to lowest.
   */
  public override suspend fun getBookBookmarksForLibrary(serverId: String, libraryId: String):
      List<BookBookmarkEntity> {
    // Example: createdAtMs 200 with time 5, 200 with time 9, and null with time 1 come back as
    // (200,9), (200,5), (null,1).
    val _sql: String = """
        |
        |        SELECT * FROM book_bookmarks
        |        WHERE serverId = ? AND libraryId = ?
        |        ORDER BY createdAtMs DESC, timeSeconds DESC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "timeSeconds")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "createdAtMs")
        val _result: MutableList<BookBookmarkEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BookBookmarkEntity
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpTimeSeconds: Double?
          if (_stmt.isNull(_columnIndexOfTimeSeconds)) {
            _tmpTimeSeconds = null
          } else {
            _tmpTimeSeconds = _stmt.getDouble(_columnIndexOfTimeSeconds)
          }
          val _tmpCreatedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAtMs)) {
            _tmpCreatedAtMs = null
          } else {
            _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          }
          _item = BookBookmarkEntity(_tmpServerId,_tmpLibraryId,_tmpBookId,_tmpId,_tmpTitle,_tmpTimeSeconds,_tmpCreatedAtMs)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one series summary by id within a server and library, or null when nothing is cached.
   */
  public override suspend fun getSeriesSummary(
    serverId: String,
    libraryId: String,
    seriesId: String,
  ): SeriesSummaryEntity? {
    val _sql: String = """
        |
        |        SELECT * FROM series_summaries
        |        WHERE serverId = ? AND libraryId = ? AND id = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, seriesId)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: SeriesSummaryEntity?
        if (_stmt.step()) {
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSubtitle: String?
          if (_stmt.isNull(_columnIndexOfSubtitle)) {
            _tmpSubtitle = null
          } else {
            _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
          }
          val _tmpImageUrl: String?
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          // The positional arguments follow the series_summaries insert order: keys, name,
          // subtitle, imageUrl, description, updatedAtMs.
          _result = SeriesSummaryEntity(_tmpServerId,_tmpLibraryId,_tmpId,_tmpName,_tmpSubtitle,_tmpImageUrl,_tmpDescription,_tmpUpdatedAtMs)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow version of getSeriesSummary that re-queries on any write to series_summaries and emits
   * null once the row is gone.
   */
  public override fun observeSeriesSummary(
    serverId: String,
    libraryId: String,
    seriesId: String,
  ): Flow<SeriesSummaryEntity?> {
    val _sql: String = """
        |
        |        SELECT * FROM series_summaries
        |        WHERE serverId = ? AND libraryId = ? AND id = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("series_summaries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, seriesId)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: SeriesSummaryEntity?
        if (_stmt.step()) {
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSubtitle: String?
          if (_stmt.isNull(_columnIndexOfSubtitle)) {
            _tmpSubtitle = null
          } else {
            _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
          }
          val _tmpImageUrl: String?
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _result = SeriesSummaryEntity(_tmpServerId,_tmpLibraryId,_tmpId,_tmpName,_tmpSubtitle,_tmpImageUrl,_tmpDescription,_tmpUpdatedAtMs)
        } else {
          _result = null
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks a series up by name, ignoring ASCII case, within one server and library. Like the book
   * lookup by series name, it has no ORDER BY, so with duplicate names the row returned is not
   * fixed.
   */
  public override suspend fun getSeriesSummaryByName(
    serverId: String,
    libraryId: String,
    seriesName: String,
  ): SeriesSummaryEntity? {
    // The NOCASE collation applies only to this name comparison; serverId and libraryId still use
    // SQLite's default case-sensitive comparison.
    val _sql: String = """
        |
        |        SELECT * FROM series_summaries
        |        WHERE serverId = ?
        |          AND libraryId = ?
        |          AND name = ? COLLATE NOCASE
        |        LIMIT 1
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, seriesName)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: SeriesSummaryEntity?
        if (_stmt.step()) {
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSubtitle: String?
          if (_stmt.isNull(_columnIndexOfSubtitle)) {
            _tmpSubtitle = null
          } else {
            _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
          }
          val _tmpImageUrl: String?
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _result = SeriesSummaryEntity(_tmpServerId,_tmpLibraryId,_tmpId,_tmpName,_tmpSubtitle,_tmpImageUrl,_tmpDescription,_tmpUpdatedAtMs)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns all series of a library sorted by name ignoring ASCII case, or an empty list when none
   * are cached.
   */
  public override suspend fun getSeriesSummariesForLibrary(serverId: String, libraryId: String):
      List<SeriesSummaryEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM series_summaries
        |        WHERE serverId = ? AND libraryId = ?
        |        ORDER BY name COLLATE NOCASE ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: MutableList<SeriesSummaryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SeriesSummaryEntity
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSubtitle: String?
          if (_stmt.isNull(_columnIndexOfSubtitle)) {
            _tmpSubtitle = null
          } else {
            _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
          }
          val _tmpImageUrl: String?
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _item = SeriesSummaryEntity(_tmpServerId,_tmpLibraryId,_tmpId,_tmpName,_tmpSubtitle,_tmpImageUrl,_tmpDescription,_tmpUpdatedAtMs)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the ordered entries of one series for one collapse mode. The flag is part of the
   * filter, so the collapsed and expanded listings are stored as separate sets of rows, and asking
   * for the other value returns that set or an empty list.
   */
  public override suspend fun getSeriesMemberships(
    serverId: String,
    libraryId: String,
    seriesId: String,
    collapseSubseries: Boolean,
  ): List<SeriesMembershipEntity> {
    // Ordering by position returns entries in the stored sequence; two entries with the same
    // position have no defined order between them.
    val _sql: String = """
        |
        |        SELECT * FROM series_memberships
        |        WHERE serverId = ?
        |          AND libraryId = ?
        |          AND seriesId = ?
        |          AND collapseSubseries = ?
        |        ORDER BY position ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, seriesId)
        _argIndex = 4
        // The Boolean argument is bound as 1 or 0, matching how the insert adapter stored
        // collapseSubseries, so the equality test finds the rows written with the same flag.
        val _tmp: Int = if (collapseSubseries) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfCollapseSubseries: Int = getColumnIndexOrThrow(_stmt, "collapseSubseries")
        val _columnIndexOfStableId: Int = getColumnIndexOrThrow(_stmt, "stableId")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfEntryType: Int = getColumnIndexOrThrow(_stmt, "entryType")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfSubseriesId: Int = getColumnIndexOrThrow(_stmt, "subseriesId")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfBookCount: Int = getColumnIndexOrThrow(_stmt, "bookCount")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfSequenceLabel: Int = getColumnIndexOrThrow(_stmt, "sequenceLabel")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: MutableList<SeriesMembershipEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SeriesMembershipEntity
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpSeriesId: String
          _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          val _tmpCollapseSubseries: Boolean
          val _tmp_1: Int
          // Read back with a nonzero test, so every row returned here carries the same value as
          // the argument passed in.
          _tmp_1 = _stmt.getLong(_columnIndexOfCollapseSubseries).toInt()
          _tmpCollapseSubseries = _tmp_1 != 0
          val _tmpStableId: String
          _tmpStableId = _stmt.getText(_columnIndexOfStableId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpEntryType: String
          _tmpEntryType = _stmt.getText(_columnIndexOfEntryType)
          val _tmpBookId: String?
          if (_stmt.isNull(_columnIndexOfBookId)) {
            _tmpBookId = null
          } else {
            _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          }
          val _tmpSubseriesId: String?
          if (_stmt.isNull(_columnIndexOfSubseriesId)) {
            _tmpSubseriesId = null
          } else {
            _tmpSubseriesId = _stmt.getText(_columnIndexOfSubseriesId)
          }
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          // bookCount stays null when the column is NULL, so callers can tell an unknown count
          // from zero.
          val _tmpBookCount: Int?
          if (_stmt.isNull(_columnIndexOfBookCount)) {
            _tmpBookCount = null
          } else {
            _tmpBookCount = _stmt.getLong(_columnIndexOfBookCount).toInt()
          }
          val _tmpCoverUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          val _tmpSequenceLabel: String?
          if (_stmt.isNull(_columnIndexOfSequenceLabel)) {
            _tmpSequenceLabel = null
          } else {
            _tmpSequenceLabel = _stmt.getText(_columnIndexOfSequenceLabel)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          // Arguments follow the fourteen insert columns in order; entryType is passed through as
          // stored text and is not checked against any fixed set here.
          _item = SeriesMembershipEntity(_tmpServerId,_tmpLibraryId,_tmpSeriesId,_tmpCollapseSubseries,_tmpStableId,_tmpPosition,_tmpEntryType,_tmpBookId,_tmpSubseriesId,_tmpDisplayName,_tmpBookCount,_tmpCoverUrl,_tmpSequenceLabel,_tmpUpdatedAtMs)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observes one series listing for one collapse mode. It re-queries on every write to
   * series_memberships, including writes to other series or to the other mode.
   */
  public override fun observeSeriesMemberships(
    serverId: String,
    libraryId: String,
    seriesId: String,
    collapseSubseries: Boolean,
  ): Flow<List<SeriesMembershipEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM series_memberships
        |        WHERE serverId = ?
        |          AND libraryId = ?
        |          AND seriesId = ?
        |          AND collapseSubseries = ?
        |        ORDER BY position ASC
        |        
        """.trimMargin()
    // Only series_memberships is watched, so a change to series_summaries does not refresh this
    // listing.
    return createFlow(__db, false, arrayOf("series_memberships")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, seriesId)
        _argIndex = 4
        val _tmp: Int = if (collapseSubseries) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfCollapseSubseries: Int = getColumnIndexOrThrow(_stmt, "collapseSubseries")
        val _columnIndexOfStableId: Int = getColumnIndexOrThrow(_stmt, "stableId")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfEntryType: Int = getColumnIndexOrThrow(_stmt, "entryType")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfSubseriesId: Int = getColumnIndexOrThrow(_stmt, "subseriesId")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfBookCount: Int = getColumnIndexOrThrow(_stmt, "bookCount")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfSequenceLabel: Int = getColumnIndexOrThrow(_stmt, "sequenceLabel")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: MutableList<SeriesMembershipEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SeriesMembershipEntity
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpSeriesId: String
          _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          val _tmpCollapseSubseries: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCollapseSubseries).toInt()
          _tmpCollapseSubseries = _tmp_1 != 0
          val _tmpStableId: String
          _tmpStableId = _stmt.getText(_columnIndexOfStableId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpEntryType: String
          _tmpEntryType = _stmt.getText(_columnIndexOfEntryType)
          val _tmpBookId: String?
          if (_stmt.isNull(_columnIndexOfBookId)) {
            _tmpBookId = null
          } else {
            _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          }
          val _tmpSubseriesId: String?
          if (_stmt.isNull(_columnIndexOfSubseriesId)) {
            _tmpSubseriesId = null
          } else {
            _tmpSubseriesId = _stmt.getText(_columnIndexOfSubseriesId)
          }
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpBookCount: Int?
          if (_stmt.isNull(_columnIndexOfBookCount)) {
            _tmpBookCount = null
          } else {
            _tmpBookCount = _stmt.getLong(_columnIndexOfBookCount).toInt()
          }
          val _tmpCoverUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          val _tmpSequenceLabel: String?
          if (_stmt.isNull(_columnIndexOfSequenceLabel)) {
            _tmpSequenceLabel = null
          } else {
            _tmpSequenceLabel = _stmt.getText(_columnIndexOfSequenceLabel)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _item = SeriesMembershipEntity(_tmpServerId,_tmpLibraryId,_tmpSeriesId,_tmpCollapseSubseries,_tmpStableId,_tmpPosition,_tmpEntryType,_tmpBookId,_tmpSubseriesId,_tmpDisplayName,_tmpBookCount,_tmpCoverUrl,_tmpSequenceLabel,_tmpUpdatedAtMs)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches the sync record for one resource variant, or null when none was ever written. All five
   * keys must match exactly, case included, because no collation is applied.
   */
  public override suspend fun getDetailSyncState(
    serverId: String,
    libraryId: String,
    resourceType: String,
    resourceId: String,
    resourceVariant: String,
  ): DetailSyncStateEntity? {
    // Keys are bound in the order serverId, libraryId, resourceType, resourceId, resourceVariant.
    // Swapping two text arguments would still run but would look up a different record.
    val _sql: String = """
        |
        |        SELECT * FROM detail_sync_state
        |        WHERE serverId = ?
        |          AND libraryId = ?
        |          AND resourceType = ?
        |          AND resourceId = ?
        |          AND resourceVariant = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        _argIndex = 2
        _stmt.bindText(_argIndex, libraryId)
        _argIndex = 3
        _stmt.bindText(_argIndex, resourceType)
        _argIndex = 4
        _stmt.bindText(_argIndex, resourceId)
        _argIndex = 5
        _stmt.bindText(_argIndex, resourceVariant)
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLibraryId: Int = getColumnIndexOrThrow(_stmt, "libraryId")
        val _columnIndexOfResourceType: Int = getColumnIndexOrThrow(_stmt, "resourceType")
        val _columnIndexOfResourceId: Int = getColumnIndexOrThrow(_stmt, "resourceId")
        val _columnIndexOfResourceVariant: Int = getColumnIndexOrThrow(_stmt, "resourceVariant")
        val _columnIndexOfLastSuccessfulSyncAtMs: Int = getColumnIndexOrThrow(_stmt, "lastSuccessfulSyncAtMs")
        val _columnIndexOfLastAttemptedSyncAtMs: Int = getColumnIndexOrThrow(_stmt, "lastAttemptedSyncAtMs")
        val _result: DetailSyncStateEntity?
        if (_stmt.step()) {
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpLibraryId: String
          _tmpLibraryId = _stmt.getText(_columnIndexOfLibraryId)
          val _tmpResourceType: String
          _tmpResourceType = _stmt.getText(_columnIndexOfResourceType)
          val _tmpResourceId: String
          _tmpResourceId = _stmt.getText(_columnIndexOfResourceId)
          val _tmpResourceVariant: String
          _tmpResourceVariant = _stmt.getText(_columnIndexOfResourceVariant)
          val _tmpLastSuccessfulSyncAtMs: Long
          _tmpLastSuccessfulSyncAtMs = _stmt.getLong(_columnIndexOfLastSuccessfulSyncAtMs)
          val _tmpLastAttemptedSyncAtMs: Long
          _tmpLastAttemptedSyncAtMs = _stmt.getLong(_columnIndexOfLastAttemptedSyncAtMs)
          // Both timestamps are returned as stored; nothing here compares them or derives
          // staleness from them.
          _result = DetailSyncStateEntity(_tmpServerId,_tmpLibraryId,_tmpResourceType,_tmpResourceId,_tmpResourceVariant,_tmpLastSuccessfulSyncAtMs,_tmpLastAttemptedSyncAtMs)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every cached chapter of one book in a write transaction. Inserts replace only the rows
   * they clash with, so deleting first stops a shorter fresh chapter list from leaving stale
   * chapters behind. Called on their own, the delete and the insert are two transactions.
   */
  public override suspend fun deleteBookChapters(
    serverId: String,
    libraryId: String,
    bookId: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        DELETE FROM book_chapters
        |        WHERE serverId = ? AND libraryId = ? AND bookId = ?
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serverId)
      _argIndex = 2
      _stmt.bindText(_argIndex, libraryId)
      _argIndex = 3
      _stmt.bindText(_argIndex, bookId)
      // A single step() runs the DELETE. The number of rows removed is not read, and keys that
      // match nothing make this a no-op.
      _stmt.step()
    } finally {
      // Closes the statement even when the delete throws; the exception then reaches the write
      // transaction and rolls it back.
      _stmt.close()
    }
  }

  /**
   * Removes every bookmark of one book, so a following insertBookBookmarks leaves exactly the new
   * set once both have run.
   */
  public override suspend fun deleteBookBookmarks(
    serverId: String,
    libraryId: String,
    bookId: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        DELETE FROM book_bookmarks
        |        WHERE serverId = ? AND libraryId = ? AND bookId = ?
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serverId)
      _argIndex = 2
      _stmt.bindText(_argIndex, libraryId)
      _argIndex = 3
      _stmt.bindText(_argIndex, bookId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears one collapse mode of one series; rows stored for the other flag value are left
   * untouched.
   */
  public override suspend fun deleteSeriesMemberships(
    serverId: String,
    libraryId: String,
    seriesId: String,
    collapseSubseries: Boolean,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        DELETE FROM series_memberships
        |        WHERE serverId = ?
        |          AND libraryId = ?
        |          AND seriesId = ?
        |          AND collapseSubseries = ?
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serverId)
      _argIndex = 2
      _stmt.bindText(_argIndex, libraryId)
      _argIndex = 3
      _stmt.bindText(_argIndex, seriesId)
      _argIndex = 4
      val _tmp: Int = if (collapseSubseries) 1 else 0
      // The flag is bound as 1 or 0 so that the delete matches the same rows that
      // getSeriesMemberships would return for this value.
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes book summaries for every library of the server. Each of the per-server deletes below
   * commits on its own, so a caller clearing all tables makes seven separate writes.
   */
  public override suspend fun deleteBookSummariesForServer(serverId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM book_summaries WHERE serverId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serverId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes all book detail rows for the server, in every library.
   */
  public override suspend fun deleteBookDetailsForServer(serverId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM book_details WHERE serverId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serverId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes all chapter rows for the server, whichever book or library they belong to.
   */
  public override suspend fun deleteBookChaptersForServer(serverId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM book_chapters WHERE serverId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serverId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes all bookmark rows for the server across its libraries.
   */
  public override suspend fun deleteBookBookmarksForServer(serverId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM book_bookmarks WHERE serverId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serverId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes all series summaries for the server.
   */
  public override suspend fun deleteSeriesSummariesForServer(serverId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM series_summaries WHERE serverId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serverId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes all membership rows for the server, for both values of collapseSubseries.
   */
  public override suspend fun deleteSeriesMembershipsForServer(serverId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM series_memberships WHERE serverId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serverId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every sync record for the server, so the next getDetailSyncState for any of its
   * resources returns null.
   */
  public override suspend fun deleteDetailSyncStateForServer(serverId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM detail_sync_state WHERE serverId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serverId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Holds the class-level query for which type converters this DAO needs.
   */
  public companion object {
    /**
     * Empty because every field binds straight to a text, integer or real column, with Booleans as
     * 0 and 1; no custom conversion is involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
