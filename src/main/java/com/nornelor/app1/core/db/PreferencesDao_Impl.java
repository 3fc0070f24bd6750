/*
 * Persists per-manga preference rows, a manga_id and an integer mode, in the `preferences` table
 * through Room. The constructor builds two statement adapters on the shared database: one inserts
 * and skips conflicting rows, the other rewrites the row matched by manga_id. insert and update
 * each run one adapter call inside an explicit transaction, through a write-flagged Room coroutine
 * call. find runs a pooled one-parameter query and maps at most one row to a MangaPrefsEntity.
 * upsert runs the parent class's logic inside a suspending transaction.
 */
package com.nornelor.app1.core.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nornelor.app1.core.db.entity.MangaPrefsEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class PreferencesDao_Impl extends PreferencesDao {
    /**
     * Shared by every method: both adapters compile their statements against it, and all queries
     * and transactions run on it.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<MangaPrefsEntity> __insertionAdapterOfMangaPrefsEntity;
    public final EntityDeletionOrUpdateAdapter<MangaPrefsEntity> __updateAdapterOfMangaPrefsEntity;

    public PreferencesDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR IGNORE skips a conflicting row instead of raising an error, and
        // insertAndReturnId then yields -1 rather than a new row id.
        this.__insertionAdapterOfMangaPrefsEntity = new EntityInsertionAdapter(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                return "INSERT OR IGNORE INTO `preferences` (`manga_id`,`mode`) VALUES (?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement stmt, Object value) {
                MangaPrefsEntity entity = (MangaPrefsEntity) value;
                // Bind positions follow the column list in createQuery: 1 is manga_id and 2 is
                // mode.
                stmt.bindLong(1, entity.getMangaId());
                stmt.bindLong(2, entity.getMode());
            }
        };
        // UPDATE OR ABORT makes a constraint conflict throw, so the transaction in update is never
        // marked successful and is rolled back.
        this.__updateAdapterOfMangaPrefsEntity = new EntityDeletionOrUpdateAdapter(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "UPDATE OR ABORT `preferences` SET `manga_id` = ?,`mode` = ? WHERE `manga_id` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement stmt, Object value) {
                MangaPrefsEntity entity = (MangaPrefsEntity) value;
                stmt.bindLong(1, entity.getMangaId());
                stmt.bindLong(2, entity.getMode());
                // manga_id is bound twice, once for SET and once for WHERE: an entity with id 5
                // and mode 2 binds 5, 2, 5, so only the row already keyed 5 is rewritten.
                stmt.bindLong(3, entity.getMangaId());
            }
        };
    }

    @Override // com.nornelor.app1.core.db.PreferencesDao
    public Object find(final long mangaId, Continuation<? super MangaPrefsEntity> continuation) {
        // The query object comes from a shared pool and must be released exactly once, which the
        // finally block below does after the cursor is read.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM preferences WHERE manga_id = ?", 1);
        acquire.bindLong(1, mangaId);
        // The false flag means no transaction is opened for this read-only lookup.
        return CoroutinesRoom.execute(this.__db, false, new Callable<MangaPrefsEntity>() {
            @Override // java.util.concurrent.Callable
            public MangaPrefsEntity call() throws Exception {
                MangaPrefsEntity mangaPrefsEntity = null;
                Cursor query = DBUtil.query(PreferencesDao_Impl.this.__db, acquire, false, null);
                try {
                    // Column indexes are resolved by name before any row is read, so a result
                    // missing either column throws even when no row matches.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "manga_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "mode");
                    // Only the first row is mapped, and with no match the method resolves to null.
                    if (query.moveToFirst()) {
                        mangaPrefsEntity = new MangaPrefsEntity(query.getLong(columnIndexOrThrow), query.getInt(columnIndexOrThrow2));
                    }
                    return mangaPrefsEntity;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override // com.nornelor.app1.core.db.PreferencesDao
    public Object insert(final MangaPrefsEntity pref, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override // java.util.concurrent.Callable
            public Long call() throws Exception {
                // The insert commits only if setTransactionSuccessful runs. An exception skips
                // that call, so endTransaction in the finally block rolls the insert back.
                PreferencesDao_Impl.this.__db.beginTransaction();
                try {
                    long insertAndReturnId = PreferencesDao_Impl.this.__insertionAdapterOfMangaPrefsEntity.insertAndReturnId(pref);
                    PreferencesDao_Impl.this.__db.setTransactionSuccessful();
                    return insertAndReturnId;
                } finally {
                    PreferencesDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.nornelor.app1.core.db.PreferencesDao
    public Object update(final MangaPrefsEntity pref, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                PreferencesDao_Impl.this.__db.beginTransaction();
                try {
                    // handle returns the number of rows changed, which is 0 when no row has that
                    // manga_id.
                    int handle = PreferencesDao_Impl.this.__updateAdapterOfMangaPrefsEntity.handle(pref);
                    PreferencesDao_Impl.this.__db.setTransactionSuccessful();
                    return handle;
                } finally {
                    PreferencesDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.nornelor.app1.core.db.PreferencesDao
    public Object upsert(final MangaPrefsEntity pref, Continuation<? super Unit> continuation) {
        // The PreferencesDao.upsert body is passed as the block to withTransaction on __db, so its
        // steps run as one unit.
        return RoomDatabaseKt.withTransaction(this.__db, new Function1<Continuation<? super Unit>, Object>() {
            public Object invoke(Continuation<? super Unit> continuation2) {
                // The super call reaches PreferencesDao's own upsert. Calling upsert on this would
                // re-enter this override and recurse without end.
                return PreferencesDao_Impl.super.upsert(pref, continuation2);
            }
        }, continuation);
    }
}
