/*
 * Performs one bound delete in its own transaction. It borrows the statement that
 * FavouritesDao_Impl keeps in __preparedStmtOfDelete and hands it back when done, whatever the
 * outcome.
 */
package com.nornelor.app1.core.db;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Deletes the favourite row that matches both ids. Deleting a pair that does not exist changes
 * nothing and does not throw.
 */
public class DeleteFavouriteCallable implements Callable<Unit> {
	public final FavouritesDao_Impl this$0;
	public final long val$categoryId;
	public final long val$mangaId;
	
	/**
	 * Takes mangaId before categoryId, the reverse of the field order above. Swapping the two
	 * arguments at a call site would target a different pair.
	 */
	public DeleteFavouriteCallable(final FavouritesDao_Impl this$0, final long val$mangaId, final long val$categoryId) {
		this.this$0 = this$0;
		this.val$mangaId = val$mangaId;
		this.val$categoryId = val$categoryId;
	}
	
	@Override
	public Unit call() throws Exception {
		// Binds happen before the transaction opens, in the query's order: manga id at 1, category
		// id at 2.
		final SupportSQLiteStatement acquire = this.this$0.__preparedStmtOfDelete.acquire();
		acquire.bindLong(1, this.val$mangaId);
		acquire.bindLong(2, this.val$categoryId);
		this.this$0.__db.beginTransaction();
		try {
			// The count of deleted rows is dropped, and the caller receives Unit whatever that
			// count was.
			acquire.executeUpdateDelete();
			this.this$0.__db.setTransactionSuccessful();
			return Unit.INSTANCE;
		}
		finally {
			// If executeUpdateDelete threw, setTransactionSuccessful was never reached, so ending
			// the transaction here rolls the delete back.
			this.this$0.__db.endTransaction();
			// Give the shared statement back so it can be reused
			final SharedSQLiteStatement preparedStmt = this.this$0.__preparedStmtOfDelete;
			// This step sits in finally, so the shared statement is marked free for the next
			// caller even when the delete throws.
			preparedStmt.release(acquire);
		}
	}
}
