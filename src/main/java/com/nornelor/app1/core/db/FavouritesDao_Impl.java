/*
 * Data access for the favourites table and the category, manga and tag rows linked to it, built on
 * Room. Writes use a cached INSERT OR IGNORE adapter and a shared DELETE statement. Reads build a
 * RoomSQLiteQuery with bound arguments and hand it, with a callable, to CoroutinesRoom.execute, so
 * each method runs as a suspending call. Three relationship helpers take a LongSparseArray whose
 * keys are ids and fill its values in place from one IN query. They split key sets larger than
 * RoomDatabase.MAX_BIND_PARAMETER_CNT into chunks by calling themselves recursively.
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

import com.nornelor.app1.core.db.entity.FavouriteCategoryEntity;
import com.nornelor.app1.core.db.entity.FavouriteEntity;
import com.nornelor.app1.core.db.entity.FavouriteManga;
import com.nornelor.app1.core.db.entity.MangaEntity;
import com.nornelor.app1.core.db.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FavouritesDao_Impl extends FavouritesDao {
  /**
   * The database that every statement, query and relationship fetch in this class runs against.
   */
  public final RoomDatabase __db;

  /**
   * Because the SQL uses INSERT OR IGNORE, a row that would break a table constraint is skipped
   * silently instead of raising an error.
   */
  public final EntityInsertionAdapter<FavouriteEntity> __insertionAdapterOfFavouriteEntity;

  /**
   * One compiled DELETE shared across calls; whoever acquires it binds manga_id to index 1 and
   * category_id to index 2 before running it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDelete;

  public FavouritesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter caches the statement returned by createQuery and calls bind once for each entity
    // it inserts.
    this.__insertionAdapterOfFavouriteEntity = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `favourites` (`manga_id`,`category_id`,`created_at`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        // The adapter hands entities in as Object, so any value that is not a FavouriteEntity
        // fails here with a ClassCastException.
        final FavouriteEntity entity = (FavouriteEntity) value;
        final long _tmp = entity.getMangaId();
        // Indices 1 to 3 follow the column order in the INSERT: manga_id, category_id, created_at.
        stmt.bindLong(1, _tmp);
        final long _tmp_1 = entity.getCategoryId();
        stmt.bindLong(2, _tmp_1);
        final long _tmp_2 = entity.getCreatedAt();
        stmt.bindLong(3, _tmp_2);
      }
    };
    // This statement carries no arguments of its own; the two placeholders are bound each time it
    // is used.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favourites WHERE manga_id = ? AND category_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final FavouriteEntity favourite, final Continuation<? super Unit> continuation) {
    // The true argument makes CoroutinesRoom.execute run the callable inside a database
    // transaction.
    return CoroutinesRoom.execute(__db, true, new InsertFavouriteCallable(this, favourite), continuation);
  }

  @Override
  public Object delete(final long mangaId, final long categoryId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new DeleteFavouriteCallable(this, mangaId, categoryId), continuation);
  }

  @Override
  public Object findAll(final Continuation<? super List<FavouriteManga>> continuation) {
    // The second argument to acquire is the placeholder count, which is 0 here because the query
    // binds nothing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favourites", 0);
    return CoroutinesRoom.execute(__db, true, new FindAllFavouritesCallable(this, _statement), continuation);
  }

  @Override
  public Object findAll(final int offset, final int limit, final Continuation<? super List<FavouriteManga>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favourites LIMIT ? OFFSET ?", 2);
    // LIMIT comes first in the SQL, so limit goes to index 1 and offset to index 2, the reverse of
    // the parameter order. For example, offset 20 and limit 10 bind as LIMIT 10 OFFSET 20.
    _statement.bindLong(1, limit);
    _statement.bindLong(2, offset);
    return CoroutinesRoom.execute(__db, true, new FindFavouritesPageCallable(this, _statement), continuation);
  }

  @Override
  public Object findAll(final long categoryId, final Continuation<? super List<FavouriteManga>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favourites WHERE category_id = ?", 1);
    _statement.bindLong(1, categoryId);
    return CoroutinesRoom.execute(__db, true, new FindCategoryFavouritesCallable(this, _statement), continuation);
  }

  @Override
  public Object findAll(final long categoryId, final int offset, final int limit,
      final Continuation<? super List<FavouriteManga>> continuation) {
    // Three placeholders are bound in SQL order: category_id, then LIMIT, then OFFSET.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favourites WHERE category_id = ? LIMIT ? OFFSET ?", 3);
    _statement.bindLong(1, categoryId);
    _statement.bindLong(2, limit);
    _statement.bindLong(3, offset);
    return CoroutinesRoom.execute(__db, true, new FindCategoryFavouritesPageCallable(this, _statement), continuation);
  }

  @Override
  public Object findAllManga(final Continuation<? super List<MangaEntity>> continuation) {
    // Because the manga ids come from an IN subquery, each manga row appears at most once, even
    // when it is favourited in several categories.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM manga WHERE manga_id IN (SELECT manga_id FROM favourites)", 0);
    // This is the only read in the class that passes false, so it runs without wrapping the query
    // in a transaction.
    return CoroutinesRoom.execute(__db, false, new FindFavouriteMangaCallable(this, _statement), continuation);
  }

  @Override
  public Object find(final long mangaId, final Continuation<? super FavouriteManga> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favourites WHERE manga_id = ?", 1);
    _statement.bindLong(1, mangaId);
    return CoroutinesRoom.execute(__db, true, new FindFavouriteCallable(this, _statement), continuation);
  }

  /**
   * The map's keys are category ids and its values are lists supplied by the caller. Each matching
   * favourite_categories row is appended to the list for its key, and a key with no row keeps its
   * list unchanged.
   */
  public final void __fetchRelationshipfavouriteCategoriesAscomMangatown1App1CoreDbEntityFavouriteCategoryEntity(
      final LongSparseArray<ArrayList<FavouriteCategoryEntity>> _map) {
    // With no keys there is nothing to look up, so the method returns before any SQL is built.
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are split because SQLite limits how many values can be bound to one
    // statement. With N standing for MAX_BIND_PARAMETER_CNT, a map of 2N+5 keys makes three
    // recursive calls with N, N and 5 keys. The chunk maps hold the same list objects as _map, so
    // rows added during a chunk call show up in the caller's lists without copying anything back.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Fetch in chunks that fit into the bind parameter limit
      LongSparseArray<ArrayList<FavouriteCategoryEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<FavouriteCategoryEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // Each full chunk is fetched at once, and a fresh map replaces it so the next keys start a
        // new chunk.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipfavouriteCategoriesAscomMangatown1App1CoreDbEntityFavouriteCategoryEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<FavouriteCategoryEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // This fetches the last, partly filled chunk; when the size is an exact multiple of the
      // limit, _tmpIndex is 0 and nothing runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipfavouriteCategoriesAscomMangatown1App1CoreDbEntityFavouriteCategoryEntity(_tmpInnerMap);
      }
      return;
    }
    // The SQL gets one ? placeholder for each key, for example "IN (?,?,?)" for three keys.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `category_id`,`created_at`,`sort_key`,`title` FROM `favourite_categories` WHERE `category_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indices start at 1, so the key at position i is bound to index i+1.
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Passing false to DBUtil.query returns the cursor as it is, without copying it. The finally
    // block below closes it on every path.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "category_id");
      // If the result has no category_id column, no row can be matched to a key, and the lists are
      // left as they were.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndex(_cursor, "category_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "created_at");
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "sort_key");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // The key is read as a long to match the map, while the entity below receives category_id
        // as an int through getInt.
        final ArrayList<FavouriteCategoryEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final FavouriteCategoryEntity _item_1;
          final int _tmpCategoryId;
          // A column missing from the cursor gives its default value: 0 for numbers and null for
          // strings.
          if (_cursorIndexOfCategoryId == -1) {
            _tmpCategoryId = 0;
          } else {
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
          }
          final long _tmpCreatedAt;
          if (_cursorIndexOfCreatedAt == -1) {
            _tmpCreatedAt = 0;
          } else {
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
          }
          final int _tmpSortKey;
          if (_cursorIndexOfSortKey == -1) {
            _tmpSortKey = 0;
          } else {
            _tmpSortKey = _cursor.getInt(_cursorIndexOfSortKey);
          }
          final String _tmpTitle;
          if (_cursorIndexOfTitle == -1) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          _item_1 = new FavouriteCategoryEntity(_tmpCategoryId,_tmpCreatedAt,_tmpSortKey,_tmpTitle);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * This is a one-to-one relation. The caller supplies manga ids as keys, and each value is
   * replaced with the MangaEntity whose row matches. A key with no row in manga keeps whatever
   * value it already had.
   */
  public final void __fetchRelationshipmangaAscomMangatown1App1CoreDbEntityMangaEntity(
      final LongSparseArray<MangaEntity> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Each chunk map holds only keys with null values. The recursive call writes the results into
    // the chunk map, and putAll copies them into _map, because there is no shared list that could
    // carry them back.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Fetch in chunks that fit into the bind parameter limit, then copy the results back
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
          // The copy must happen before _tmpInnerMap is replaced, or that chunk's results would be
          // lost.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<MangaEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipmangaAscomMangatown1App1CoreDbEntityMangaEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `manga_id`,`title`,`alt_title`,`url`,`rating`,`cover_url`,`large_cover_url`,`state`,`author`,`source` FROM `manga` WHERE `manga_id` IN (");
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
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "manga_id");
      // If the result has no manga_id column, no entity can be matched, so the map is left as it
      // was.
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
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // containsKey is used instead of a null check because the values are expected to be null
        // until they are filled here.
        if (_map.containsKey(_tmpKey)) {
          final MangaEntity _item_1;
          final long _tmpMangaId;
          if (_cursorIndexOfMangaId == -1) {
            _tmpMangaId = 0;
          } else {
            _tmpMangaId = _cursor.getLong(_cursorIndexOfMangaId);
          }
          final String _tmpTitle;
          if (_cursorIndexOfTitle == -1) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpAltTitle;
          if (_cursorIndexOfAltTitle == -1) {
            _tmpAltTitle = null;
          } else {
            _tmpAltTitle = _cursor.getString(_cursorIndexOfAltTitle);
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
          final String _tmpCoverUrl;
          if (_cursorIndexOfCoverUrl == -1) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
          }
          final String _tmpLargeCoverUrl;
          if (_cursorIndexOfLargeCoverUrl == -1) {
            _tmpLargeCoverUrl = null;
          } else {
            _tmpLargeCoverUrl = _cursor.getString(_cursorIndexOfLargeCoverUrl);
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
          _item_1 = new MangaEntity(_tmpMangaId,_tmpTitle,_tmpAltTitle,_tmpUrl,_tmpRating,_tmpCoverUrl,_tmpLargeCoverUrl,_tmpState,_tmpAuthor,_tmpSource);
          // This overwrites the key's entry with the entity built from the current row.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * This fetch follows a many-to-many link. Each key is a manga id, and its list gets one
   * TagEntity for every manga_tags row that joins that manga to a tag.
   */
  public final void __fetchRelationshiptagsAscomMangatown1App1CoreDbEntityTagEntity(
      final LongSparseArray<ArrayList<TagEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Chunking works as in the category fetch: the chunk maps share list objects with _map, so the
    // results need no copy back.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Fetch in chunks that fit into the bind parameter limit
      LongSparseArray<ArrayList<TagEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<TagEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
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
    // The junction's manga_id is selected as a fifth column so that each tag row can be traced
    // back to the manga that owns it.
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
      // _junction.`manga_id`
      final int _itemKeyIndex = 4;
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndex(_cursor, "tag_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "key");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A row whose manga_id has no list in the map is skipped.
        final ArrayList<TagEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final TagEntity _item_1;
          final long _tmpTagId;
          if (_cursorIndexOfTagId == -1) {
            _tmpTagId = 0;
          } else {
            _tmpTagId = _cursor.getLong(_cursorIndexOfTagId);
          }
          final String _tmpTitle;
          if (_cursorIndexOfTitle == -1) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          // _tmpKey_1 holds the tag's own key column, which is separate from _tmpKey, the manga id
          // used to find the list.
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
          // A tag linked to several requested manga is built again for each of them, so every list
          // gets its own TagEntity object.
          _item_1 = new TagEntity(_tmpTagId,_tmpTitle,_tmpKey_1,_tmpSource);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
