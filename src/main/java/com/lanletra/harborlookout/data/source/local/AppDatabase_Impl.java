/*
 * Room-backed implementation of AppDatabase that supplies the open helper creating, opening and
 * checking the Info table. It also provides an invalidation tracker watching that table, table
 * clearing and the lazily made InfoDao. createOpenHelper wires a RoomOpenHelper delegate into the
 * configured SQLite helper factory, and the delegate's hooks run as the database is created,
 * opened or migrated.
 */
package com.lanletra.harborlookout.data.source.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  private volatile InfoDao _infoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 matches the one declared on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is AUTOINCREMENT, so an insert binding NULL for id receives a new value; every column
        // is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Info` (`smallImageUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d704ab74090f9dbc1fd36d09cc52c53f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before any registered callback is told
        // the database is open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of Info: four non-null columns with id as the single primary key
        // (position 1, the others 0), no foreign keys and no indices. The table as read from the
        // database must equal it, or opening fails with both descriptions in the message.
        final HashMap<String, TableInfo.Column> _columnsInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsInfo.put("smallImageUrl", new TableInfo.Column("smallImageUrl", "TEXT", true, 0));
        _columnsInfo.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsInfo.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInfo = new TableInfo("Info", _columnsInfo, _foreignKeys, _indices);
        final TableInfo _existingInfo = TableInfo.read(_db, "Info");
        if (! _infoInfo.equals(_existingInfo)) {
          throw new IllegalStateException("Migration didn't properly handle Info(com.lanletra.harborlookout.data.Info).\n"
                  + " Expected:\n" + _infoInfo + "\n"
                  + " Found:\n" + _existingInfo);
        }
      }
    }, "d704ab74090f9dbc1fd36d09cc52c53f", "fcc5e5ad5d019050c20e03f2f63139bf");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the Info table is tracked for changes.
    return new InvalidationTracker(this, "Info");
  }

  @Override
  public void clearAllTables() {
    // Runs off the main thread only; the delete sits in its own transaction, then after it ends a
    // full WAL checkpoint is forced and VACUUM runs only when no outer transaction is still open,
    // since SQLite rejects VACUUM inside a transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InfoDao getInfoDao() {
    // Double-checked creation: the volatile field lets the fast path skip the lock, and the second
    // null check inside the lock stops two threads from each building a DAO.
    if (_infoDao != null) {
      return _infoDao;
    } else {
      synchronized(this) {
        if(_infoDao == null) {
          _infoDao = new InfoDao_Impl(this);
        }
        return _infoDao;
      }
    }
  }
}
