/*
 * Room database contract that exposes the five DAOs, one per group of tables.
 */
package com.nornelor.app1.core.db

import androidx.room.RoomDatabase

abstract class MangaDatabase : RoomDatabase() {
    abstract val favouritesDao: FavouritesDao

    abstract val favouriteCategoriesDao: FavouriteCategoriesDao

    abstract val preferencesDao: PreferencesDao

    abstract val tagsDao: TagsDao

    abstract val trackLogsDao: TrackLogsDao
}
