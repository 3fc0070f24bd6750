/*
 * Builds the app's SQLite database for Room. createOpenHelper hands Room an open helper whose
 * callback creates all eight tables on first open and records the connection on every open. The
 * invalidation tracker watches the same TABLES list, and clearAllTables empties those tables in
 * one transaction. Each DAO implementation is built once with this database and returned by its
 * getter, so every caller shares the same instance.
 */
package com.nornelor.app1.core.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Room database written by hand in place of the annotation processor's output. Room loads it by
 * name from Room.databaseBuilder(context, MangaDatabase.class, name).
 */
public final class MangaDatabase_Impl extends MangaDatabase {
  /**
   * Both the invalidation tracker and clearAllTables act on each name here. Every entry must
   * therefore match a table created in onCreate, or the DELETE for that name fails.
   */
  private static final String[] TABLES = {"manga", "tags", "manga_tags", "favourites",
      "favourite_categories", "preferences", "track_logs", "tracks"};

  /**
   * Each DAO is created with this database eagerly, during construction, rather than on first use
   * by its getter.
   */
  private final FavouritesDao_Impl _favouritesDao = new FavouritesDao_Impl(this);
  private final FavouriteCategoriesDao_Impl _favouriteCategoriesDao = new FavouriteCategoriesDao_Impl(this);
  private final PreferencesDao_Impl _preferencesDao = new PreferencesDao_Impl(this);
  private final TagsDao_Impl _tagsDao = new TagsDao_Impl(this);
  private final TrackLogsDao_Impl _trackLogsDao = new TrackLogsDao_Impl(this);

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 passed here is the schema version. onCreate runs only when the database file is new,
    // and IF NOT EXISTS keeps it harmless if a table is already there.
    final SupportSQLiteOpenHelper.Callback _callback = new SupportSQLiteOpenHelper.Callback(1) {
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `manga` (`manga_id` INTEGER PRIMARY KEY NOT NULL, `title` TEXT NOT NULL, `alt_title` TEXT, `url` TEXT NOT NULL, `rating` REAL NOT NULL, `cover_url` TEXT NOT NULL, `large_cover_url` TEXT, `state` TEXT, `author` TEXT, `source` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`tag_id` INTEGER PRIMARY KEY NOT NULL, `title` TEXT, `key` TEXT, `source` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `manga_tags` (`manga_id` INTEGER NOT NULL, `tag_id` INTEGER NOT NULL, PRIMARY KEY(`manga_id`, `tag_id`))");
        // The composite key (manga_id, category_id) is what lets an OR IGNORE insert drop a
        // repeated pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favourites` (`manga_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`manga_id`, `category_id`))");
        // category_id is a nullable INTEGER PRIMARY KEY, so it aliases the rowid and SQLite
        // assigns the next id when none is given.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favourite_categories` (`category_id` INTEGER PRIMARY KEY, `created_at` INTEGER NOT NULL, `sort_key` INTEGER NOT NULL, `title` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `preferences` (`manga_id` INTEGER PRIMARY KEY NOT NULL, `mode` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `track_logs` (`id` INTEGER PRIMARY KEY, `manga_id` INTEGER NOT NULL, `chapters` TEXT, `created_at` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tracks` (`manga_id` INTEGER PRIMARY KEY NOT NULL)");
      }

      @Override
      public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Storing the connection before initialising the tracker means the tracker and Room's own
        // calls work on the connection that has just opened.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }
    };
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_callback).build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both HashMaps are empty, so no view or shadow tables are tracked, only the eight names in
    // TABLES.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // The DELETEs below block on disk I/O, so calling this from the main thread is refused.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    // The transaction makes the wipe all-or-nothing: if one DELETE fails, endTransaction rolls
    // back the tables already emptied.
    beginTransaction();
    try {
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public FavouritesDao getFavouritesDao() {
    return _favouritesDao;
  }

  @Override
  public FavouriteCategoriesDao getFavouriteCategoriesDao() {
    return _favouriteCategoriesDao;
  }

  @Override
  public PreferencesDao getPreferencesDao() {
    return _preferencesDao;
  }

  @Override
  public TagsDao getTagsDao() {
    return _tagsDao;
  }

  @Override
  public TrackLogsDao getTrackLogsDao() {
    return _trackLogsDao;
  }
}
