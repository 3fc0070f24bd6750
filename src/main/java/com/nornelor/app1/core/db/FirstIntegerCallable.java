/*
 * Reads the first column of the first row of a query as an Integer. It gives null when the result
 * has no rows or when that column is SQL NULL.
 */
package com.nornelor.app1.core.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class FirstIntegerCallable implements Callable<Integer> {

    private final TrackLogsDao_Impl dao;
    private final RoomSQLiteQuery statement;

    public FirstIntegerCallable(final TrackLogsDao_Impl dao, final RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(dao.__db, statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                return _cursor.isNull(0) ? null : _cursor.getInt(0);
            }
            return null;
        } finally {
            // The query object is released after the cursor is closed, whether call returns or
            // throws. It must not be bound or run again afterwards.
            _cursor.close();
            statement.release();
        }
    }
}
