/*
 * Deletes every track log row through the DAO's shared clear statement within one transaction,
 * then returns the statement to the DAO for reuse.
 */
package com.nornelor.app1.core.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class ClearTrackLogsCallable implements Callable<Unit> {

    private final TrackLogsDao_Impl dao;

    public ClearTrackLogsCallable(final TrackLogsDao_Impl dao) {
        this.dao = dao;
    }

    @Override
    public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = dao.__preparedStmtOfClear.acquire();
        dao.__db.beginTransaction();
        try {
            // The count of deleted rows is dropped. On success the callable only yields
            // Unit.INSTANCE, and a failure here rolls back through the finally block.
            _stmt.executeUpdateDelete();
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
            dao.__preparedStmtOfClear.release(_stmt);
        }
    }
}
