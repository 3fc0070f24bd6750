/*
 * Declares the data-access contracts for favourites, favourite categories, per-manga preferences,
 * tags and track logs. Only the two upsert helpers have bodies of their own. Both call update
 * first and insert only when update reports no changed rows, so they rely on update returning the
 * number of rows it affected.
 */
package com.nornelor.app1.core.db

import com.nornelor.app1.core.db.entity.FavouriteCategoryEntity
import com.nornelor.app1.core.db.entity.FavouriteEntity
import com.nornelor.app1.core.db.entity.FavouriteManga
import com.nornelor.app1.core.db.entity.MangaEntity
import com.nornelor.app1.core.db.entity.MangaPrefsEntity
import com.nornelor.app1.core.db.entity.TagEntity
import com.nornelor.app1.core.db.entity.TrackLogEntity
import com.nornelor.app1.core.db.entity.TrackLogWithManga

abstract class FavouritesDao {
    abstract suspend fun insert(favourite: FavouriteEntity)

    abstract suspend fun delete(mangaId: Long, categoryId: Long)

    abstract suspend fun findAll(): List<FavouriteManga>

    abstract suspend fun findAll(offset: Int, limit: Int): List<FavouriteManga>

    abstract suspend fun findAll(categoryId: Long): List<FavouriteManga>

    abstract suspend fun findAll(categoryId: Long, offset: Int, limit: Int): List<FavouriteManga>

    abstract suspend fun findAllManga(): List<MangaEntity>

    abstract suspend fun find(mangaId: Long): FavouriteManga?
}

abstract class FavouriteCategoriesDao {
    abstract suspend fun insert(category: FavouriteCategoryEntity): Long

    abstract suspend fun delete(id: Long)

    abstract suspend fun update(id: Long, title: String)

    abstract suspend fun update(id: Long, sortKey: Int)

    abstract suspend fun findAll(): List<FavouriteCategoryEntity>

    /**
     * The return type is nullable, so every caller has to handle the case where no maximum comes
     * back.
     */
    abstract suspend fun getMaxSortKey(): Int?
}

abstract class PreferencesDao {
    abstract suspend fun find(mangaId: Long): MangaPrefsEntity?

    abstract suspend fun insert(pref: MangaPrefsEntity): Long

    abstract suspend fun update(pref: MangaPrefsEntity): Int

    /**
     * This takes two calls, not one statement. For a pref with no row yet, update returns 0 and
     * insert follows. For an existing row, update returns a nonzero count and insert is skipped.
     * The method is open, so a subclass may replace this order.
     */
    open suspend fun upsert(pref: MangaPrefsEntity) {
        if (update(pref) == 0) {
            insert(pref)
        }
    }
}

abstract class TagsDao {
    abstract suspend fun insert(tag: TagEntity): Long

    abstract suspend fun update(tag: TagEntity): Int

    /**
     * Each tag is handled on its own with the same update-then-insert rule, so new and known tags
     * can be mixed in one call. An empty iterable does nothing.
     */
    open suspend fun upsert(tags: Iterable<TagEntity>) {
        for (tag in tags) {
            if (update(tag) == 0) {
                insert(tag)
            }
        }
    }
}

interface TrackLogsDao {
    suspend fun insert(entity: TrackLogEntity): Long

    suspend fun findAll(offset: Int, limit: Int): List<TrackLogWithManga>

    suspend fun count(): Int

    suspend fun clear()

    suspend fun cleanup()
}
