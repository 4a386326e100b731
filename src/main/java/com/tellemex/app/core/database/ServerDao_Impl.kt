package com.tellemex.app.core.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class ServerDao_Impl(
  __db: RoomDatabase,
) : ServerDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfServerEntity: EntityUpsertAdapter<ServerEntity>
  init {
    this.__db = __db
    // A plain INSERT first; on a primary-key conflict the row is updated instead, so no delete
    // happens and the libraries' ON DELETE CASCADE does not fire.
    this.__upsertAdapterOfServerEntity = EntityUpsertAdapter<ServerEntity>(object : EntityInsertAdapter<ServerEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `servers` (`id`,`name`,`baseUrl`,`createdAt`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ServerEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.baseUrl)
        statement.bindLong(4, entity.createdAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<ServerEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `servers` SET `id` = ?,`name` = ?,`baseUrl` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ServerEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.baseUrl)
        statement.bindLong(4, entity.createdAt)
        statement.bindText(5, entity.id)
      }
    })
  }

  public override suspend fun upsertServer(entity: ServerEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfServerEntity.upsert(_connection, entity)
  }

  public override fun observeServers(): Flow<List<ServerEntity>> {
    val _sql: String = "SELECT * FROM servers ORDER BY createdAt ASC"
    return createFlow(__db, false, arrayOf("servers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ServerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ServerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBaseUrl: String
          _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ServerEntity(_tmpId,_tmpName,_tmpBaseUrl,_tmpCreatedAt)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getServer(serverId: String): ServerEntity? {
    val _sql: String = "SELECT * FROM servers WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, serverId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: ServerEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBaseUrl: String
          _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = ServerEntity(_tmpId,_tmpName,_tmpBaseUrl,_tmpCreatedAt)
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
   * With foreign keys on (AppDatabase_Impl.onOpen), the server's libraries go with it.
   */
  public override suspend fun deleteServer(serverId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM servers WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serverId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
