/*
 * Runs a single favourite insert for FavouritesDao_Impl as a Callable. It borrows that DAO's
 * database and insertion adapter, so it must be built with the DAO instance it belongs to.
 */
package com.nornelor.app1.core.db;

import com.nornelor.app1.core.db.entity.FavouriteEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts one favourite inside a transaction and returns Unit. Because the insert uses OR IGNORE,
 * a duplicate leaves the table unchanged without an error.
 */
public class InsertFavouriteCallable implements Callable<Unit> {
	public final FavouritesDao_Impl this$0;
	public final FavouriteEntity val$favourite;
	
	public InsertFavouriteCallable(final FavouritesDao_Impl this$0, final FavouriteEntity val$favourite) {
		this.this$0 = this$0;
		this.val$favourite = val$favourite;
	}
	
	@Override
	public Unit call() throws Exception {
		this.this$0.__db.beginTransaction();
		try {
			this.this$0.__insertionAdapterOfFavouriteEntity.insert(this.val$favourite);
			this.this$0.__db.setTransactionSuccessful();
			return Unit.INSTANCE;
		}
		finally {
			this.this$0.__db.endTransaction();
		}
	}
}
