/*
 * Implements favourite-category storage on a Room database, turning each call into a suspendable
 * task through CoroutinesRoom. Writes reuse one insertion adapter and three shared statements that
 * the constructor creates. Each write binds its arguments, runs inside its own transaction and
 * hands the statement back afterwards. Each read acquires a pooled query, walks the cursor, and
 * releases both the cursor and the query when done. Callers supply the Continuation, so these
 * methods are meant to be called from Kotlin suspend code.
 */
package com.nornelor.app1.core.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nornelor.app1.core.db.entity.FavouriteCategoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FavouriteCategoriesDao_Impl extends FavouriteCategoriesDao {
    /**
     * Database that every statement here is compiled against and every transaction runs on.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<FavouriteCategoryEntity> __insertionAdapterOfFavouriteCategoryEntity;
    /**
     * A shared statement is compiled on first use and then reused across calls. Acquire hands out
     * the cached copy when it is free, and release gives it back.
     */
    public final SharedSQLiteStatement __preparedStmtOfDelete;
    public final SharedSQLiteStatement __preparedStmtOfUpdate;
    public final SharedSQLiteStatement __preparedStmtOfUpdate_1;

    /**
     * Only builds the adapter and the statement holders; no SQL runs here.
     */
    public FavouriteCategoriesDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfFavouriteCategoryEntity = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif turns a category id of 0 into NULL, so an entity without an id leaves the
                // key to the table's own rule for missing values.
                return "INSERT OR ABORT INTO `favourite_categories` (`category_id`,`created_at`,`sort_key`,`title`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                FavouriteCategoryEntity entity = (FavouriteCategoryEntity) value;
                statement.bindLong(1, entity.getCategoryId());
                statement.bindLong(2, entity.getCreatedAt());
                statement.bindLong(3, entity.getSortKey());
                // Title is the only nullable column written, so it is bound as NULL instead of
                // going through bindString.
                if (entity.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTitle());
                }
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM favourite_categories WHERE category_id = ?";
            }
        };
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE favourite_categories SET title = ? WHERE category_id = ?";
            }
        };
        this.__preparedStmtOfUpdate_1 = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE favourite_categories SET sort_key = ? WHERE category_id = ?";
            }
        };
    }

    @Override
    public Object insert(final FavouriteCategoryEntity category, Continuation<? super Long> continuation) {
        // The true flag runs the callable on Room's transaction executor. The explicit begin and
        // end below make the insert commit or roll back as one unit.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            public Long call() throws Exception {
                FavouriteCategoriesDao_Impl.this.__db.beginTransaction();
                try {
                    // The new row's id becomes the Long result that resumes the caller.
                    long insertAndReturnId = FavouriteCategoriesDao_Impl.this.__insertionAdapterOfFavouriteCategoryEntity.insertAndReturnId(category);
                    FavouriteCategoriesDao_Impl.this.__db.setTransactionSuccessful();
                    return insertAndReturnId;
                } finally {
                    FavouriteCategoriesDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final long id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                // The statement is bound before the transaction starts and released in the finally
                // block, so a failing delete still frees it for the next call.
                SupportSQLiteStatement statement = FavouriteCategoriesDao_Impl.this.__preparedStmtOfDelete.acquire();
                statement.bindLong(1, id);
                FavouriteCategoriesDao_Impl.this.__db.beginTransaction();
                try {
                    // An id with no matching row deletes nothing and raises no error, because the
                    // affected-row count is discarded.
                    statement.executeUpdateDelete();
                    FavouriteCategoriesDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FavouriteCategoriesDao_Impl.this.__db.endTransaction();
                    // Give the shared statement back if it is the cached one
                    SharedSQLiteStatement shared = FavouriteCategoriesDao_Impl.this.__preparedStmtOfDelete;
                    shared.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final long id, final String title, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = FavouriteCategoriesDao_Impl.this.__preparedStmtOfUpdate.acquire();
                // A null title clears the column instead of failing the bind.
                if (title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, title);
                }
                statement.bindLong(2, id);
                FavouriteCategoriesDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    FavouriteCategoriesDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FavouriteCategoriesDao_Impl.this.__db.endTransaction();
                    SharedSQLiteStatement shared = FavouriteCategoriesDao_Impl.this.__preparedStmtOfUpdate;
                    shared.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final long id, final int sortKey, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = FavouriteCategoriesDao_Impl.this.__preparedStmtOfUpdate_1.acquire();
                // The int sort key is widened to long for binding.
                statement.bindLong(1, sortKey);
                statement.bindLong(2, id);
                FavouriteCategoriesDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    FavouriteCategoriesDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FavouriteCategoriesDao_Impl.this.__db.endTransaction();
                    SharedSQLiteStatement shared = FavouriteCategoriesDao_Impl.this.__preparedStmtOfUpdate_1;
                    shared.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object findAll(Continuation<? super List<FavouriteCategoryEntity>> continuation) {
        // The query takes no arguments, hence the 0. It comes from Room's pool before the callable
        // runs and goes back to the pool in its finally block.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM favourite_categories ORDER BY sort_key", 0);
        // false means the read runs without the transaction executor.
        return CoroutinesRoom.execute(this.__db, false, new Callable<List<FavouriteCategoryEntity>>() {
            public List<FavouriteCategoryEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(FavouriteCategoriesDao_Impl.this.__db, statement, false, null);
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter, and a missing column throws before any row is read.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "sort_key");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    // An empty table yields an empty list, never null.
                    ArrayList<FavouriteCategoryEntity> arrayList = new ArrayList<FavouriteCategoryEntity>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new FavouriteCategoryEntity(cursor.getInt(columnIndexOrThrow), cursor.getLong(columnIndexOrThrow2), cursor.getInt(columnIndexOrThrow3), cursor.getString(columnIndexOrThrow4)));
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed before the query is pooled again, whether the rows were
                    // read or a column lookup threw.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getMaxSortKey(Continuation<? super Integer> continuation) {
        // MAX over an empty table still returns one row, holding NULL.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT MAX(sort_key) FROM favourite_categories", 0);
        return CoroutinesRoom.execute(this.__db, false, new Callable<Integer>() {
            public Integer call() throws Exception {
                Integer num = null;
                Cursor cursor = DBUtil.query(FavouriteCategoriesDao_Impl.this.__db, statement, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        // The NULL case leaves num null, so callers get null when there are no
                        // categories. With sort keys 1, 4 and 2 the result is 4.
                        if (!cursor.isNull(0)) {
                            num = cursor.getInt(0);
                        }
                    }
                    return num;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }
}
