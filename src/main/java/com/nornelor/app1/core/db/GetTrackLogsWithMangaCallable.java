/*
 * Loads a page of track log rows and attaches to each one its manga and that manga's tag list.
 * Within one transaction it scans the cursor once to collect distinct manga ids into two keyed
 * maps. It then rewinds and has the DAO fill both maps with batched IN queries. A second scan
 * builds one TrackLogWithManga per row. Both fetch helpers mutate the maps passed in, so the first
 * pass must finish before they run.
 */
package com.nornelor.app1.core.db;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.nornelor.app1.core.db.entity.MangaEntity;
import com.nornelor.app1.core.db.entity.TagEntity;
import com.nornelor.app1.core.db.entity.TrackLogEntity;
import com.nornelor.app1.core.db.entity.TrackLogWithManga;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GetTrackLogsWithMangaCallable implements Callable<List<TrackLogWithManga>> {

    private final TrackLogsDao_Impl dao;
    private final RoomSQLiteQuery statement;

    public GetTrackLogsWithMangaCallable(final TrackLogsDao_Impl dao, final RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public List<TrackLogWithManga> call() throws Exception {
        // One transaction spans the log query and both related lookups, so all three read the same
        // database state.
        dao.__db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(dao.__db, statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfMangaId = CursorUtil.getColumnIndexOrThrow(_cursor, "manga_id");
                final int _cursorIndexOfChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "chapters");
                final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                final LongSparseArray<MangaEntity> _collectionmanga = new LongSparseArray<MangaEntity>(10);
                final LongSparseArray<ArrayList<TagEntity>> _collectiontags = new LongSparseArray<ArrayList<TagEntity>>(10);
                while (_cursor.moveToNext()) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfMangaId);
                    // A null placeholder only marks the key. The manga fetch fills it in later,
                    // and repeated ids collapse to one entry.
                    _collectionmanga.put(_tmpKey, null);
                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfMangaId);
                    // A repeated manga id reuses its list. Two logs for manga 7 end up holding the
                    // same ArrayList instance and cost only one query key.
                    ArrayList<TagEntity> _tmpRelation = _collectiontags.get(_tmpKey_1);
                    if (_tmpRelation == null) {
                        _tmpRelation = new ArrayList<TagEntity>();
                        _collectiontags.put(_tmpKey_1, _tmpRelation);
                    }
                }
                // Rewinds to before the first row so that the second loop's moveToNext starts
                // again at row zero.
                _cursor.moveToPosition(-1);
                dao.__fetchRelationshipmangaAscomMangatown1App1CoreDbEntityMangaEntity(_collectionmanga);
                dao.__fetchRelationshiptagsAscomMangatown1App1CoreDbEntityTagEntity(_collectiontags);
                final List<TrackLogWithManga> _result = new ArrayList<TrackLogWithManga>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final TrackLogEntity _tmpLog;
                    // A row whose four log columns are all NULL yields a null log instead of an
                    // entity.
                    if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfMangaId) && _cursor.isNull(_cursorIndexOfChapters) && _cursor.isNull(_cursorIndexOfCreatedAt)) {
                        _tmpLog = null;
                    } else {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpMangaId;
                        _tmpMangaId = _cursor.getLong(_cursorIndexOfMangaId);
                        final String _tmpChapters;
                        _tmpChapters = _cursor.getString(_cursorIndexOfChapters);
                        final long _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _tmpLog = new TrackLogEntity(_tmpId,_tmpMangaId,_tmpChapters,_tmpCreatedAt);
                    }
                    final MangaEntity _tmpManga;
                    // Stays null when no manga row matched this id, because the placeholder from
                    // the first pass is never replaced.
                    _tmpManga = _collectionmanga.get(_cursor.getLong(_cursorIndexOfMangaId));
                    ArrayList<TagEntity> _tmpTagsCollection;
                    _tmpTagsCollection = _collectiontags.get(_cursor.getLong(_cursorIndexOfMangaId));
                    // Every id already got a list in the first pass, so this fallback only guards
                    // against a key that is missing from the map.
                    if (_tmpTagsCollection == null) {
                        _tmpTagsCollection = new ArrayList<TagEntity>();
                    }
                    _result.add(new TrackLogWithManga(_tmpLog, _tmpManga, _tmpTagsCollection));
                }
                dao.__db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                statement.release();
            }
        } finally {
            dao.__db.endTransaction();
        }
    }
}
