/*
 * Stores tag records in the `tags` table through Room: a numeric tag_id plus nullable title, key
 * and source text. The constructor prepares an insert adapter that skips conflicting rows and an
 * update adapter that rewrites the row matched by tag_id. insert and update each run one adapter
 * call inside an explicit transaction on the shared database, through a write-flagged coroutine
 * call. upsert takes a collection of tags and runs the parent class's upsert logic for them inside
 * a single suspending transaction.
 */
package com.nornelor.app1.core.db;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nornelor.app1.core.db.entity.TagEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class TagsDao_Impl extends TagsDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<TagEntity> __insertionAdapterOfTagEntity;
    public final EntityDeletionOrUpdateAdapter<TagEntity> __updateAdapterOfTagEntity;

    public TagsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTagEntity = new EntityInsertionAdapter(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // OR IGNORE skips a conflicting row silently, and insertAndReturnId then returns
                // -1 instead of a row id.
                return "INSERT OR IGNORE INTO `tags` (`tag_id`,`title`,`key`,`source`) VALUES (?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement stmt, Object value) {
                TagEntity entity = (TagEntity) value;
                // Positions 1 to 4 follow the column order tag_id, title, key, source.
                stmt.bindLong(1, entity.getId());
                // Each nullable text column goes through bindNull, because bindString on an
                // Android statement rejects a null value. The same three checks repeat in the
                // update adapter.
                if (entity.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getTitle());
                }
                if (entity.getKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getKey());
                }
                if (entity.getSource() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getSource());
                }
            }
        };
        this.__updateAdapterOfTagEntity = new EntityDeletionOrUpdateAdapter(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // Unlike the preferences table, updates here use OR IGNORE. A conflicting change
                // leaves the row as it was and counts as zero rows changed rather than throwing.
                return "UPDATE OR IGNORE `tags` SET `tag_id` = ?,`title` = ?,`key` = ?,`source` = ? WHERE `tag_id` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement stmt, Object value) {
                TagEntity entity = (TagEntity) value;
                stmt.bindLong(1, entity.getId());
                if (entity.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getTitle());
                }
                if (entity.getKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getKey());
                }
                if (entity.getSource() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getSource());
                }
                // Position 5 is the WHERE key: a tag with id 7 binds 7, title, key, source, 7 and
                // rewrites only row 7.
                stmt.bindLong(5, entity.getId());
            }
        };
    }

    @Override // com.nornelor.app1.core.db.TagsDao
    public Object insert(final TagEntity tag, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override // java.util.concurrent.Callable
            public Long call() throws Exception {
                // setTransactionSuccessful before endTransaction is what commits the change. A
                // thrown exception leaves it unset, so the change rolls back. update follows the
                // same pattern.
                TagsDao_Impl.this.__db.beginTransaction();
                try {
                    long insertAndReturnId = TagsDao_Impl.this.__insertionAdapterOfTagEntity.insertAndReturnId(tag);
                    TagsDao_Impl.this.__db.setTransactionSuccessful();
                    return insertAndReturnId;
                } finally {
                    TagsDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.nornelor.app1.core.db.TagsDao
    public Object update(final TagEntity tag, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                TagsDao_Impl.this.__db.beginTransaction();
                try {
                    // Returns the count of rows changed, which is 0 when no row has this tag_id or
                    // when the update was ignored.
                    int handle = TagsDao_Impl.this.__updateAdapterOfTagEntity.handle(tag);
                    TagsDao_Impl.this.__db.setTransactionSuccessful();
                    return handle;
                } finally {
                    TagsDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.nornelor.app1.core.db.TagsDao
    public Object upsert(final Iterable<TagEntity> tags, Continuation<? super Unit> continuation) {
        // Wrapping the parent's upsert in withTransaction makes every write it does for the given
        // tags commit or roll back together. The super call targets TagsDao's own body, because
        // calling upsert here would loop back into this override.
        return RoomDatabaseKt.withTransaction(this.__db, new Function1<Continuation<? super Unit>, Object>() {
            public Object invoke(Continuation<? super Unit> continuation2) {
                return TagsDao_Impl.super.upsert(tags, continuation2);
            }
        }, continuation);
    }
}
