/*
 * Inserts one track log inside a write transaction through the DAO's insertion adapter, and
 * returns the id reported for the inserted row.
 */
package com.nornelor.app1.core.db;

import com.nornelor.app1.core.db.entity.TrackLogEntity;

import java.util.concurrent.Callable;

public class InsertTrackLogCallable implements Callable<Long> {

    private final TrackLogsDao_Impl dao;
    private final TrackLogEntity entity;

    public InsertTrackLogCallable(final TrackLogsDao_Impl dao, final TrackLogEntity entity) {
        this.dao = dao;
        this.entity = entity;
    }

    @Override
    public Long call() throws Exception {
        dao.__db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back, so the exception reaches the caller and no row is kept.
            final Long _result = dao.__insertionAdapterOfTrackLogEntity.insertAndReturnId(entity);
            dao.__db.setTransactionSuccessful();
            return _result;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
