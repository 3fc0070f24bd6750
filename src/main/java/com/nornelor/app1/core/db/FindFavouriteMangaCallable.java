/*
 * Maps each row of the bound query to a MangaEntity by reading ten named columns, in one pass and
 * outside any transaction. Unlike the favourite loaders, it makes no relation fetches, so the
 * cursor is read only once and DBUtil.query gets false for copying.
 */
package com.nornelor.app1.core.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.nornelor.app1.core.db.entity.MangaEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads plain manga rows with no relations and no transaction.
 */
public class FindFavouriteMangaCallable implements Callable<List<MangaEntity>> {
	/**
	 * Only __db is used from the DAO here.
	 */
	public final FavouritesDao_Impl this$0;
	public final RoomSQLiteQuery val$_statement;
	
	public FindFavouriteMangaCallable(final FavouritesDao_Impl this$0, final RoomSQLiteQuery val$_statement) {
		this.this$0 = this$0;
		this.val$_statement = val$_statement;
	}
	
	@Override
	public List<MangaEntity> call() throws Exception {
		// This is a single read with no transaction around it. The finally below closes the cursor
		// even if a row fails to convert.
		final Cursor query = DBUtil.query(this.this$0.__db, this.val$_statement, false, null);
		try {
			// These lookups throw if a column is missing, unlike the relation fetches in
			// FavouritesDao_Impl, which fall back to 0 or null.
			final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "manga_id");
			final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "title");
			final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "alt_title");
			final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "url");
			// Rating is the only float column. The id is read as a long, and the other eight
			// columns as strings.
			final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "rating");
			final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "cover_url");
			final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "large_cover_url");
			final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "state");
			final int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "author");
			final int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "source");
			// Sized to the row count. An empty cursor gives an empty list, not null.
			final ArrayList<MangaEntity> list = new ArrayList<MangaEntity>(query.getCount());
			// Rows are added in cursor order, so the list keeps whatever ordering the bound query
			// applies.
			while (query.moveToNext()) {
				// Constructor arguments must stay in the entity's field order: id, title, alt
				// title, url, rating, cover, large cover, state, author, source.
				list.add(new MangaEntity(query.getLong(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getFloat(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getString(columnIndexOrThrow7), query.getString(columnIndexOrThrow8), query.getString(columnIndexOrThrow9), query.getString(columnIndexOrThrow10)));
			}
			// The return is inside try, so the finally below still closes the cursor and releases
			// the statement before the caller gets the list.
			return list;
		}
		finally {
			query.close();
			// The statement is released after the cursor closes, so this callable must not be run
			// twice.
			this.val$_statement.release();
		}
	}
}
