/*
 * Uses the same two-pass scheme as the list loaders but builds a result from the first row alone.
 * The first pass still scans every row, so keys from later rows also reach the relation fetches.
 * The map lookups give a favourite and a manga that may each be null, plus two lists that are
 * never null.
 */
package com.nornelor.app1.core.db;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.nornelor.app1.core.db.entity.FavouriteCategoryEntity;
import com.nornelor.app1.core.db.entity.FavouriteEntity;
import com.nornelor.app1.core.db.entity.FavouriteManga;
import com.nornelor.app1.core.db.entity.MangaEntity;
import com.nornelor.app1.core.db.entity.TagEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Loads one favourite together with its manga, category list and tag list, or returns null when
 * the query yields no rows. The main query and the relation queries run in one transaction, so
 * they see the same data.
 */
public class FindFavouriteCallable implements Callable<FavouriteManga> {
	public final FavouritesDao_Impl this$0;
	public final RoomSQLiteQuery val$_statement;
	
	public FindFavouriteCallable(final FavouritesDao_Impl favouritesDao_Impl, final RoomSQLiteQuery roomSQLiteQuery) {
		this.this$0 = favouritesDao_Impl;
		this.val$_statement = roomSQLiteQuery;
	}
	
	@Override
	public FavouriteManga call() throws Exception {
		// If any step throws before setTransactionSuccessful, the outer finally ends this
		// transaction unmarked.
		this.this$0.__db.beginTransaction();
		try {
			// The true copy flag differs from the false in FindFavouriteMangaCallable. This cursor
			// is read in the first pass and then read again from the start.
			final Cursor query = DBUtil.query(this.this$0.__db, this.val$_statement, true, null);
			try {
				final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "manga_id");
				final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "category_id");
				// A query that leaves out manga_id, category_id or created_at throws here, before
				// any row is read.
				final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "created_at");
				final LongSparseArray<MangaEntity> longSparseArray = new LongSparseArray<MangaEntity>(10);
				final LongSparseArray<ArrayList<FavouriteCategoryEntity>> longSparseArray2 = new LongSparseArray<ArrayList<FavouriteCategoryEntity>>(10);
				final LongSparseArray<ArrayList<TagEntity>> longSparseArray3 = new LongSparseArray<ArrayList<TagEntity>>(10);
				while (query.moveToNext()) {
					// The first pass only collects keys. Manga ids are keys for both the manga map
					// and the tag map. Category ids are keys for the category map. Empty lists are
					// created here so the relation fetches can append into them.
					longSparseArray.put(query.getLong(columnIndexOrThrow), null);
					final long long1 = query.getLong(columnIndexOrThrow2);
					ArrayList<FavouriteCategoryEntity> list;
					if ((list = longSparseArray2.get(long1)) == null) {
						list = new ArrayList<FavouriteCategoryEntity>();
						longSparseArray2.put(long1, list);
					}
					final long long2 = query.getLong(columnIndexOrThrow);
					ArrayList<TagEntity> list2;
					if ((list2 = longSparseArray3.get(long2)) == null) {
						list2 = new ArrayList<TagEntity>();
						longSparseArray3.put(long2, list2);
					}
				}
				// Rewinds to before the first row so moveToFirst below reads the first row again.
				query.moveToPosition(-1);
				// The fetches run after every key is registered and before the first row is read
				// back, so the lookups below see their results.
				this.this$0.__fetchRelationshipmangaAscomMangatown1App1CoreDbEntityMangaEntity(longSparseArray);
				this.this$0.__fetchRelationshipfavouriteCategoriesAscomMangatown1App1CoreDbEntityFavouriteCategoryEntity(longSparseArray2);
				this.this$0.__fetchRelationshiptagsAscomMangatown1App1CoreDbEntityTagEntity(longSparseArray3);
				// Stays null unless moveToFirst finds a row. An empty cursor still reaches
				// setTransactionSuccessful below.
				FavouriteManga result = null;
				// Only the first row is turned into a result. Any further rows are ignored.
				if (query.moveToFirst()) {
					FavouriteEntity favourite;
					// The favourite is null only when all three columns are NULL.
					if (query.isNull(columnIndexOrThrow) && query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3)) {
						favourite = null;
					}
					else {
						// Columns map in order: manga id 5, category id 2 and created_at 1000 give
						// FavouriteEntity(5, 2, 1000).
						favourite = new FavouriteEntity(query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3));
					}
					// This is null when no manga row matched the id.
					final MangaEntity mangaEntity = longSparseArray.get(query.getLong(columnIndexOrThrow));
					ArrayList<FavouriteCategoryEntity> list3;
					// The fallback keeps the category list non-null even when the map holds
					// nothing for this category id.
					if ((list3 = longSparseArray2.get(query.getLong(columnIndexOrThrow2))) == null) {
						list3 = new ArrayList<FavouriteCategoryEntity>();
					}
					ArrayList<TagEntity> list4;
					// Tags are keyed by manga id, so this reads the list registered under the same
					// id as the manga above.
					if ((list4 = longSparseArray3.get(query.getLong(columnIndexOrThrow))) == null) {
						list4 = new ArrayList<TagEntity>();
					}
					// Argument order is favourite, manga, categories, tags.
					result = new FavouriteManga(favourite, mangaEntity, list3, list4);
				}
				// Reached for both an empty and a non-empty cursor, so both end the transaction as
				// successful.
				this.this$0.__db.setTransactionSuccessful();
				return result;
			}
			finally {
				query.close();
				// The statement is released here, so this callable must not be run a second time.
				this.val$_statement.release();
			}
		}
		finally {
			this.this$0.__db.endTransaction();
		}
	}
}
