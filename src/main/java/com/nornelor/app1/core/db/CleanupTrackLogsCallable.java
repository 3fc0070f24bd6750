/*
 * Runs the DAO's shared orphan-cleanup delete inside one write transaction, then hands the
 * prepared statement back to the DAO for reuse, and returns Unit to the coroutine caller.
 */
package com.nornelor.app1.core.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class CleanupTrackLogsCallable implements Callable<Unit> {

    private final TrackLogsDao_Impl dao;

    public CleanupTrackLogsCallable(final TrackLogsDao_Impl dao) {
        this.dao = dao;
    }

    @Override
    public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = dao.__preparedStmtOfCleanup.acquire();
        dao.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // The transaction ends before the statement is released. If executeUpdateDelete
            // throws, setTransactionSuccessful is skipped, so endTransaction rolls the delete
            // back.
            dao.__db.endTransaction();
            dao.__preparedStmtOfCleanup.release(_stmt);
        }
    }
}
