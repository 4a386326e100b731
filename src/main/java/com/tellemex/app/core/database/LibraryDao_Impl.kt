package com.tellemex.app.core.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class LibraryDao_Impl(
  __db: RoomDatabase,
) : LibraryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLibraryEntity: EntityInsertAdapter<LibraryEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfLibraryEntity = object : EntityInsertAdapter<LibraryEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `libraries` (`id`,`serverId`,`name`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LibraryEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.serverId)
        statement.bindText(3, entity.name)
      }
    }
  }

  /**
   * A library whose serverId names no saved server fails the foreign key, and the whole list is
   * rolled back.
   */
  public override suspend fun upsertLibraries(entities: List<LibraryEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLibraryEntity.insert(_connection, entities)
  }

  public override fun observeLibraries(serverId: String): Flow<List<LibraryEntity>> {
    val _sql: String = "SELECT * FROM libraries WHERE serverId = ? ORDER BY name COLLATE NOCASE ASC"
    return createFlow(__db, false, arrayOf("libraries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _result: MutableList<LibraryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LibraryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          _item = LibraryEntity(_tmpId,_tmpServerId,_tmpName)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLibraries(serverId: String): List<LibraryEntity> {
    val _sql: String = "SELECT * FROM libraries WHERE serverId = ? ORDER BY name COLLATE NOCASE ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _result: MutableList<LibraryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LibraryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          _item = LibraryEntity(_tmpId,_tmpServerId,_tmpName)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
