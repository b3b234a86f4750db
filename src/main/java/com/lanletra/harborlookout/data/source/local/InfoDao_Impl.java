/*
 * Room implementation of InfoDao over a RoomDatabase. A reusable insertion adapter and a shared
 * delete statement are prepared in the constructor, writes run inside database transactions, and
 * reads map each cursor row into a new Info.
 */
package com.lanletra.harborlookout.data.source.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lanletra.harborlookout.data.Info;

import java.util.ArrayList;
import java.util.List;

public class InfoDao_Impl implements InfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public InfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInfo = new EntityInsertionAdapter<Info>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a fresh id; for example an Info with
        // id 0 gets a new row, while one with id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `Info`(`smallImageUrl`,`title`,`content`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Info value) {
        // Bind positions 1 to 4 follow the column order in the SQL above; a null string binds SQL
        // NULL rather than being skipped.
        if (value.getSmallImageUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSmallImageUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Info";
        return _query;
      }
    };
  }

  @Override
  public void insertInfo(Info item) {
    // Each call is its own transaction, so inserting n items one at a time costs n transactions.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInfo.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is shared and borrowed; release in finally returns it even if the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Info> getInfo() {
    final String _sql = "SELECT * FROM Info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop, so SELECT * column order does
      // not matter; a missing column throws.
      final int _cursorIndexOfSmallImageUrl = _cursor.getColumnIndexOrThrow("smallImageUrl");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // Sized to the row count; an empty table yields an empty list, not null.
      final List<Info> _result = new ArrayList<Info>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Info _item;
        final String _tmpSmallImageUrl;
        _tmpSmallImageUrl = _cursor.getString(_cursorIndexOfSmallImageUrl);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new Info(_tmpSmallImageUrl,_tmpTitle,_tmpContent,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
