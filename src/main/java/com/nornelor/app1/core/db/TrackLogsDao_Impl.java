/*
 * Implements the track log DAO on a Room database. The constructor builds an insert adapter and
 * two shared delete statements once. Each public method passes a Callable to
 * CoroutinesRoom.execute, which completes the given Continuation with its result. The callables
 * reach back into this instance's public fields, so every call shares those objects. findAll also
 * relies on the two relation fetchers, which fill caller-supplied maps keyed by manga id and split
 * large key sets into batches of at most RoomDatabase.MAX_BIND_PARAMETER_CNT.
 */
package com.nornelor.app1.core.db;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nornelor.app1.core.db.entity.MangaEntity;
import com.nornelor.app1.core.db.entity.TagEntity;
import com.nornelor.app1.core.db.entity.TrackLogEntity;
import com.nornelor.app1.core.db.entity.TrackLogWithManga;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackLogsDao_Impl implements TrackLogsDao {
  // The database that every callable here opens its transactions and cursors on.
  public final RoomDatabase __db;

  // Writes one TrackLogEntity per call, and InsertTrackLogCallable uses it to get back the new row
  // id.
  public final EntityInsertionAdapter<TrackLogEntity> __insertionAdapterOfTrackLogEntity;

  // A reusable statement that empties track_logs. Each user must acquire it and then release it
  // after running it.
  public final SharedSQLiteStatement __preparedStmtOfClear;

  // A reusable statement that drops logs whose manga_id no longer appears in tracks.
  public final SharedSQLiteStatement __preparedStmtOfCleanup;

  public TrackLogsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackLogEntity = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL instead of 0, and any other id goes in as given.
        // OR REPLACE overwrites any row the insert conflicts with.
        return "INSERT OR REPLACE INTO `track_logs` (`id`,`manga_id`,`chapters`,`created_at`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        final TrackLogEntity entity = (TrackLogEntity) value;
        // Bind indices follow the column list in the query: 1 is id, 2 is manga_id, 3 is chapters
        // and 4 is created_at.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getMangaId());
        // chapters may be null, so it is bound explicitly as SQL NULL.
        if (entity.getChapters() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getChapters());
        }
        stmt.bindLong(4, entity.getCreatedAt());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM track_logs";
        return _query;
      }
    };
    this.__preparedStmtOfCleanup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes the logs for manga 5 once no tracks row has manga_id 5. If the subquery returns
        // any NULL manga_id, NOT IN evaluates to NULL and no row is deleted.
        final String _query = "DELETE FROM track_logs WHERE manga_id NOT IN (SELECT manga_id FROM tracks)";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final TrackLogEntity entity, final Continuation<? super Long> continuation) {
    // The true flag asks CoroutinesRoom to run the callable in a transaction context. The result
    // is the id the adapter returns for the inserted row.
    return CoroutinesRoom.execute(__db, true, new InsertTrackLogCallable(this, entity), continuation);
  }

  @Override
  public Object findAll(final int offset, final int limit, final Continuation<? super List<TrackLogWithManga>> continuation) {
    // Returns rows newest first. For example, offset 40 and limit 20 return rows 41 to 60 by
    // descending created_at.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM track_logs ORDER BY created_at DESC LIMIT ? OFFSET ?", 2);
    // Placeholder 1 is LIMIT and placeholder 2 is OFFSET, so limit is bound before offset even
    // though offset comes first in the parameter list.
    _statement.bindLong(1, limit);
    _statement.bindLong(2, offset);
    // The callable closes its cursor and releases this query, so the query is not touched again
    // here.
    return CoroutinesRoom.execute(__db, true, new GetTrackLogsWithMangaCallable(this, _statement), continuation);
  }

  @Override
  public Object count(final Continuation<? super Integer> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM track_logs", 0);
    // A plain read runs with false. COUNT(*) returns exactly one non-null row, so the callable's
    // null paths are not reached for this query.
    return CoroutinesRoom.execute(__db, false, new FirstIntegerCallable(this, _statement), continuation);
  }

  @Override
  public Object clear(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new ClearTrackLogsCallable(this), continuation);
  }

  @Override
  public Object cleanup(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new CleanupTrackLogsCallable(this), continuation);
  }

  // Replaces each key's value with the matching MangaEntity from the manga table, in place. Ids
  // with no manga row keep their null value.
  public final void __fetchRelationshipmangaAscomMangatown1App1CoreDbEntityMangaEntity(
      final LongSparseArray<MangaEntity> _map) {
    // Returning early here avoids building a query with zero placeholders.
    if (_map.isEmpty()) {
      return;
    }
    // Query in chunks of 999 keys, SQLite's bound parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // With a limit of 999, 2,100 keys turn into recursive calls with 999, 999 and 102 keys. Each
      // chunk is copied back into the full map.
      LongSparseArray<MangaEntity> _tmpInnerMap = new LongSparseArray<MangaEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipmangaAscomMangatown1App1CoreDbEntityMangaEntity(_tmpInnerMap);
          // putAll writes the fetched entities, and nulls for unmatched ids, back under the same
          // keys in the caller's map.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<MangaEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipmangaAscomMangatown1App1CoreDbEntityMangaEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      // All chunks have been handled. The single-query path below only runs for maps within the
      // limit.
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `manga_id`,`title`,`alt_title`,`url`,`rating`,`cover_url`,`large_cover_url`,`state`,`author`,`source` FROM `manga` WHERE `manga_id` IN (");
    final int _inputSize = _map.size();
    // Adds one ? per key, so three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in map order from index 1, one per placeholder, so the argument count equals the
    // map size.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "manga_id");
      // Without a manga_id column the rows can't be matched to keys, so the map keeps its null
      // values.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfMangaId = CursorUtil.getColumnIndex(_cursor, "manga_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
      final int _cursorIndexOfAltTitle = CursorUtil.getColumnIndex(_cursor, "alt_title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndex(_cursor, "rating");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndex(_cursor, "cover_url");
      final int _cursorIndexOfLargeCoverUrl = CursorUtil.getColumnIndex(_cursor, "large_cover_url");
      final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndex(_cursor, "author");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Each matching row overwrites the placeholder for its id. Rows for ids that were not
        // requested are skipped.
        if (_map.containsKey(_tmpKey)) {
          final MangaEntity _item_1;
          final long _tmpManga_id;
          // A missing column falls back to a default: 0 for the id, 0f for rating and null for
          // every string.
          if (_cursorIndexOfMangaId == -1) {
            _tmpManga_id = 0;
          } else {
            _tmpManga_id = _cursor.getLong(_cursorIndexOfMangaId);
          }
          final String _tmpTitle;
          if (_cursorIndexOfTitle == -1) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpAlt_title;
          if (_cursorIndexOfAltTitle == -1) {
            _tmpAlt_title = null;
          } else {
            _tmpAlt_title = _cursor.getString(_cursorIndexOfAltTitle);
          }
          final String _tmpUrl;
          if (_cursorIndexOfUrl == -1) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          final float _tmpRating;
          if (_cursorIndexOfRating == -1) {
            _tmpRating = 0f;
          } else {
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
          }
          final String _tmpCover_url;
          if (_cursorIndexOfCoverUrl == -1) {
            _tmpCover_url = null;
          } else {
            _tmpCover_url = _cursor.getString(_cursorIndexOfCoverUrl);
          }
          final String _tmpLarge_cover_url;
          if (_cursorIndexOfLargeCoverUrl == -1) {
            _tmpLarge_cover_url = null;
          } else {
            _tmpLarge_cover_url = _cursor.getString(_cursorIndexOfLargeCoverUrl);
          }
          final String _tmpState;
          if (_cursorIndexOfState == -1) {
            _tmpState = null;
          } else {
            _tmpState = _cursor.getString(_cursorIndexOfState);
          }
          final String _tmpAuthor;
          if (_cursorIndexOfAuthor == -1) {
            _tmpAuthor = null;
          } else {
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
          }
          final String _tmpSource;
          if (_cursorIndexOfSource == -1) {
            _tmpSource = null;
          } else {
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
          }
          _item_1 = new MangaEntity(_tmpManga_id,_tmpTitle,_tmpAlt_title,_tmpUrl,_tmpRating,_tmpCover_url,_tmpLarge_cover_url,_tmpState,_tmpAuthor,_tmpSource);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Appends to each key's existing tag list the tags linked to that manga through manga_tags. A
  // key that maps to null is skipped, so callers must supply a list per key.
  public final void __fetchRelationshiptagsAscomMangatown1App1CoreDbEntityTagEntity(
      final LongSparseArray<ArrayList<TagEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Query in chunks of 999 keys, SQLite's bound parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<TagEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<TagEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The inner map holds the same list objects, so tags added during a chunk land in the
        // caller's lists and no putAll back is needed.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiptagsAscomMangatown1App1CoreDbEntityTagEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<TagEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshiptagsAscomMangatown1App1CoreDbEntityTagEntity(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    // Joins manga_tags to tags. The fifth selected column is the junction's manga_id, which groups
    // each tag under its manga.
    _stringBuilder.append("SELECT `tags`.`tag_id` AS `tag_id`,`tags`.`title` AS `title`,`tags`.`key` AS `key`,`tags`.`source` AS `source`,_junction.`manga_id` FROM `manga_tags` AS _junction INNER JOIN `tags` ON (_junction.`tag_id` = `tags`.`tag_id`) WHERE _junction.`manga_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // _junction.manga_id
      final int _itemKeyIndex = 4;
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndex(_cursor, "tag_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "key");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");
      // Column 4 is read by position rather than by name, so reordering the select list would
      // group tags under the wrong key.
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A manga with two tags yields two rows, and both are appended to the same list. Manga 3
        // with tags 10 and 11 ends up with a two-element list.
        final ArrayList<TagEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final TagEntity _item_1;
          final long _tmpTag_id;
          if (_cursorIndexOfTagId == -1) {
            _tmpTag_id = 0;
          } else {
            _tmpTag_id = _cursor.getLong(_cursorIndexOfTagId);
          }
          final String _tmpTitle;
          if (_cursorIndexOfTitle == -1) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpKey_1;
          if (_cursorIndexOfKey == -1) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpSource;
          if (_cursorIndexOfSource == -1) {
            _tmpSource = null;
          } else {
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
          }
          _item_1 = new TagEntity(_tmpTag_id,_tmpTitle,_tmpKey_1,_tmpSource);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
