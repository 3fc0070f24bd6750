/*
 * Produces the list in two passes over a single cursor. First, manga ids and category ids are
 * gathered as keys in three LongSparseArray maps. Next, the DAO's three relation fetches fill the
 * maps. Finally, each row is read again and combined with its manga, category list and tag list.
 * Which favourites appear, and how many, depends only on the bound statement supplied by the
 * caller.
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
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Turns every row of the query into a FavouriteManga with its manga, categories and tags. The
 * result follows cursor order, one entry per row. All queries run in one transaction, so the
 * relation data matches the main rows.
 */
public class FindCategoryFavouritesPageCallable implements Callable<List<FavouriteManga>> {
	public final FavouritesDao_Impl this$0;
	public final RoomSQLiteQuery val$_statement;
	
	public FindCategoryFavouritesPageCallable(final FavouritesDao_Impl favouritesDao_Impl, final RoomSQLiteQuery roomSQLiteQuery) {
		this.this$0 = favouritesDao_Impl;
		this.val$_statement = roomSQLiteQuery;
	}
	
	@Override
	public List<FavouriteManga> call() throws Exception {
		// An exception anywhere below leaves setTransactionSuccessful uncalled, so the outer
		// finally closes the transaction without success.
		this.this$0.__db.beginTransaction();
		try {
			// Passes true for copying, unlike the false in FindFavouriteMangaCallable, since this
			// cursor is rewound and walked twice.
			final Cursor query = DBUtil.query(this.this$0.__db, this.val$_statement, true, null);
			try {
				// Each lookup throws if its column is absent, so the query has to return manga_id,
				// category_id and created_at.
				final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "manga_id");
				final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "category_id");
				final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "created_at");
				// Keys map to null until the manga fetch runs. Starting at 10 entries does not cap
				// the size, which grows on demand.
				final LongSparseArray<MangaEntity> longSparseArray = new LongSparseArray<MangaEntity>(10);
				final LongSparseArray<ArrayList<FavouriteCategoryEntity>> longSparseArray2 = new LongSparseArray<ArrayList<FavouriteCategoryEntity>>(10);
				final LongSparseArray<ArrayList<TagEntity>> longSparseArray3 = new LongSparseArray<ArrayList<TagEntity>>(10);
				// The first pass only gathers keys. A manga or category that appears in several
				// rows is stored once, and its list is then shared by all of those rows.
				while (query.moveToNext()) {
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
				// Rewinds to before the first row. Without it the second loop would start past the
				// end and return an empty list.
				query.moveToPosition(-1);
				// The order matters: the keys all exist once the first pass ends, and nothing
				// reads the maps until these three fetches have returned.
				this.this$0.__fetchRelationshipmangaAscomMangatown1App1CoreDbEntityMangaEntity(longSparseArray);
				this.this$0.__fetchRelationshipfavouriteCategoriesAscomMangatown1App1CoreDbEntityFavouriteCategoryEntity(longSparseArray2);
				this.this$0.__fetchRelationshiptagsAscomMangatown1App1CoreDbEntityTagEntity(longSparseArray3);
				// Sized to the row count. An empty cursor gives an empty list, not null.
				final ArrayList<FavouriteManga> list3 = new ArrayList<FavouriteManga>(query.getCount());
				while (query.moveToNext()) {
					FavouriteEntity favourite;
					// The favourite is null only when all three columns are NULL.
					if (query.isNull(columnIndexOrThrow) && query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3)) {
						favourite = null;
					}
					else {
						// A row holding manga id 4, category id 9 and created_at 250 becomes
						// FavouriteEntity(4, 9, 250), matching the column order.
						favourite = new FavouriteEntity(query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3));
					}
					// This is null when no manga row matched the id.
					final MangaEntity mangaEntity = longSparseArray.get(query.getLong(columnIndexOrThrow));
					ArrayList<FavouriteCategoryEntity> list4;
					// Fallback so the caller always receives a list, never null.
					if ((list4 = longSparseArray2.get(query.getLong(columnIndexOrThrow2))) == null) {
						list4 = new ArrayList<FavouriteCategoryEntity>();
					}
					ArrayList<TagEntity> list5;
					// The tag list is found by manga id. If it is missing, a new empty list is
					// used and not stored back.
					if ((list5 = longSparseArray3.get(query.getLong(columnIndexOrThrow))) == null) {
						list5 = new ArrayList<TagEntity>();
					}
					// FavouriteManga takes favourite, manga, categories, tags. Favourite and manga
					// may be null, while both lists are always non-null.
					list3.add(new FavouriteManga(favourite, mangaEntity, list4, list5));
				}
				// Reached only when the loop finished every row without throwing.
				this.this$0.__db.setTransactionSuccessful();
				return list3;
			}
			finally {
				query.close();
				// The statement is released here, so this callable is single-use.
				this.val$_statement.release();
			}
		}
		finally {
			this.this$0.__db.endTransaction();
		}
	}
}
