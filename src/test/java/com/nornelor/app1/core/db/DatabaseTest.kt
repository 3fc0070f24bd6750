/*
 * Robolectric tests of each DAO against the App's real database. Rows are seeded through DAOs or
 * raw SQL and then read back through DAO queries to pin ordering, paging, joins, conflict handling
 * and upserts. databaseStartsEmpty asserts emptiness rather than clearing, so any rows left by an
 * earlier test fail the next one. Every test closes the database afterwards.
 */
package com.nornelor.app1.core.db

import com.nornelor.app1.App
import com.nornelor.app1.core.db.entity.FavouriteCategoryEntity
import com.nornelor.app1.core.db.entity.FavouriteEntity
import com.nornelor.app1.core.db.entity.FavouriteManga
import com.nornelor.app1.core.db.entity.MangaEntity
import com.nornelor.app1.core.db.entity.MangaPrefsEntity
import com.nornelor.app1.core.db.entity.TagEntity
import com.nornelor.app1.core.db.entity.TrackLogEntity
import com.nornelor.app1.core.db.entity.TrackLogWithManga
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    /**
     * The getter reads App.instance on every access, so it always follows the current test's App
     * instead of keeping the first one seen.
     */
    private val db get() = App.instance.database
    private val tag = TagEntity(7, "Action", "action", "src")

    /**
     * The vararg array is passed as one bind-argument array, so each ? takes the argument in the
     * same position.
     */
    private fun sql(q: String, vararg args: Any?) = db.openHelper.writableDatabase.execSQL(q, args)

    private fun count(table: String) =
        db.openHelper.readableDatabase.query("SELECT COUNT(*) FROM $table").use { it.moveToFirst(); it.getLong(0) }

    /**
     * Every field is derived from id, so manga(11) equals the row that putManga(11) stores, which
     * lets whole join results be compared.
     */
    private fun manga(id: Long) = MangaEntity(id, "T$id", "alt$id", "/m/$id", 4.5f, "c$id", "lc$id", "ongoing", "au$id", "src")

    private fun putManga(id: Long, vararg tagIds: Long) {
        val m = manga(id)
        // The values follow the column order of the manga CREATE TABLE, because the INSERT names
        // no columns.
        sql("INSERT INTO manga VALUES (?,?,?,?,?,?,?,?,?,?)",
            m.id, m.title, m.altTitle, m.url, m.rating, m.coverUrl, m.largeCoverUrl, m.state, m.author, m.source)
        // Each tag id becomes a manga_tags link. Nothing checks that the tag exists, so tests
        // insert tag 7 first to see it in joins.
        tagIds.forEach { sql("INSERT INTO manga_tags VALUES (?,?)", id, it) }
    }

    @Before
    fun databaseStartsEmpty() {
        for (t in listOf("manga", "tags", "manga_tags", "favourites", "favourite_categories", "preferences", "track_logs", "tracks"))
            assertEquals(t, 0L, count(t))
    }

    @After
    fun close() = db.close()

    @Test
    fun favouritesAreAddedListedPagedFoundAndRemovedWithTheirMangaCategoryAndTags() = runBlocking {
        val dao = db.favouritesDao
        db.tagsDao.insert(tag)
        putManga(11, 7); putManga(12); putManga(13); putManga(14)
        // Both categories are inserted with id 0 and get fresh ids back. a and b are the returned
        // Longs.
        val a = db.favouriteCategoriesDao.insert(FavouriteCategoryEntity(0, 1, 0, "A"))
        val b = db.favouriteCategoriesDao.insert(FavouriteCategoryEntity(0, 2, 1, "B"))
        val favs = listOf(FavouriteEntity(11, a, 100), FavouriteEntity(12, a, 200), FavouriteEntity(13, a, 300), FavouriteEntity(13, b, 400))
        favs.forEach { dao.insert(it) }
        // favs[0] keeps its createdAt of 100, and 999 never appears in any result below.
        dao.insert(FavouriteEntity(11, a, 999)) // same (manga_id, category_id): ignored

        // The expected order is created_at 100, 200, 300, 400, which is also the insertion order,
        // so this assertion does not tell those two orderings apart.
        assertEquals(favs, dao.findAll().map { it.favourite })
        // Offset 1 with limit 2 skips favs[0] and returns favs[1] and favs[2].
        assertEquals(favs.subList(1, 3), dao.findAll(offset = 1, limit = 2).map { it.favourite })
        assertEquals(favs.subList(0, 3), dao.findAll(categoryId = a).map { it.favourite })
        // Within category a, offset 2 with limit 1 leaves only favs[2], the (13, a) row.
        assertEquals(favs.subList(2, 3), dao.findAll(categoryId = a, offset = 2, limit = 1).map { it.favourite })
        assertEquals(listOf(favs[3]), dao.findAll(b, 0, 5).map { it.favourite })
        // Manga 13 sits in two categories but appears once, and manga 14 has no favourite. The ids
        // are sorted because this query's order is not pinned.
        assertEquals(listOf(11L, 12L, 13L), dao.findAllManga().map { it.id }.sorted())
        // Rebuilt with a.toInt() because the entity id is an Int while insert returned a Long.
        val catA = FavouriteCategoryEntity(a.toInt(), 1, 0, "A")
        // find(11) picks up tag 7 through manga_tags and the single category a row.
        assertEquals(FavouriteManga(favs[0], manga(11), listOf(catA), listOf(tag)), dao.find(11))
        assertEquals(FavouriteManga(favs[1], manga(12), listOf(catA), emptyList()), dao.findAll()[1])
        // Manga 14 exists in the manga table but has no favourite row, so find gives null.
        assertNull(dao.find(14))

        // Only the (13, a) pair goes, and (13, b) stays.
        dao.delete(mangaId = 13, categoryId = a)
        assertEquals(listOf(favs[0], favs[1], favs[3]), dao.findAll().map { it.favourite })
    }

    @Test
    fun categoriesGetNewIdsAreRenamedReorderedDeletedAndListedBySortKey() = runBlocking {
        val dao = db.favouriteCategoriesDao
        // MAX over an empty table is NULL, so getMaxSortKey returns null before any insert.
        assertNull(dao.getMaxSortKey())
        val a = dao.insert(FavouriteCategoryEntity(0, 10, 5, "A")) // id 0 -> new id
        val b = dao.insert(FavouriteCategoryEntity(0, 20, 2, "B"))
        // The fresh ids run 1 and 2, in insertion order.
        assertEquals(listOf(1L, 2L), listOf(a, b))
        // Listing follows sort_key ascending: B has 2 and A has 5, so B comes first despite being
        // inserted second.
        assertEquals(listOf("B", "A"), dao.findAll().map { it.title })
        assertEquals(5, dao.getMaxSortKey())

        // update is overloaded. The String form renames a category, and the Int form sets its
        // sort_key.
        dao.update(a, "A2")
        dao.update(b, 9)
        // A's sort key 5 is now below B's 9, so the listing order flips to A then B.
        assertEquals(listOf(FavouriteCategoryEntity(1, 10, 5, "A2"), FavouriteCategoryEntity(2, 20, 9, "B")), dao.findAll())
        assertEquals(9, dao.getMaxSortKey())

        dao.delete(b)
        assertEquals(listOf(FavouriteCategoryEntity(1, 10, 5, "A2")), dao.findAll())
        // Deleting B drops the maximum back to A's 5.
        assertEquals(5, dao.getMaxSortKey())
    }

    @Test
    fun preferencesAreFoundInsertedUpdatedAndUpserted() = runBlocking {
        val dao = db.preferencesDao
        assertNull(dao.find(5))
        // manga_id is an INTEGER PRIMARY KEY and thus the rowid, so the insert returns 5.
        assertEquals(5L, dao.insert(MangaPrefsEntity(5, 1)))
        assertEquals(MangaPrefsEntity(5, 1), dao.find(5))
        // update returns the number of rows changed. It gives 1 for the existing id 5 and 0 for
        // the missing id 6, without inserting 6.
        assertEquals(1, dao.update(MangaPrefsEntity(5, 2)))
        assertEquals(0, dao.update(MangaPrefsEntity(6, 2)))
        assertEquals(MangaPrefsEntity(5, 2), dao.find(5))
        assertNull(dao.find(6))

        dao.upsert(MangaPrefsEntity(5, 3)) // existing: updated
        dao.upsert(MangaPrefsEntity(6, 4)) // missing: inserted
        assertEquals(listOf(MangaPrefsEntity(5, 3), MangaPrefsEntity(6, 4)), listOf(dao.find(5), dao.find(6)))
    }

    @Test
    fun tagsAreInsertedUpdatedAndUpsertedAsABatch() = runBlocking {
        val dao = db.tagsDao
        // Rows are read with raw SQL ordered by tag_id. key is backquoted because it is an SQL
        // keyword. The sequence ends when moveToNext returns false.
        fun tags() = db.openHelper.readableDatabase.query("SELECT tag_id, title, `key`, source FROM tags ORDER BY tag_id").use { c ->
            generateSequence { if (c.moveToNext()) TagEntity(c.getLong(0), c.getString(1), c.getString(2), c.getString(3)) else null }.toList()
        }
        assertEquals(1L, dao.insert(TagEntity(1, "a", "k1", "s")))
        // Updating with a null key writes NULL into that column, as the read-back on the next
        // lines shows.
        assertEquals(1, dao.update(TagEntity(1, "b", null, "s2")))
        assertEquals(0, dao.update(TagEntity(2, "x", "x", "x")))
        assertEquals(listOf(TagEntity(1, "b", null, "s2")), tags())

        // One call both updates tag 1 and inserts the missing tag 2.
        dao.upsert(listOf(TagEntity(1, "c", "k1", "s"), TagEntity(2, "d", "k2", null)))
        assertEquals(listOf(TagEntity(1, "c", "k1", "s"), TagEntity(2, "d", "k2", null)), tags())
    }

    @Test
    fun trackLogsAreAddedPagedNewestFirstCountedCleanedUpAndCleared() = runBlocking {
        val dao = db.trackLogsDao
        db.tagsDao.insert(tag)
        putManga(11, 7); putManga(12)
        val logs = listOf(TrackLogEntity(1, 11, "c1", 100), TrackLogEntity(2, 12, null, 300), TrackLogEntity(3, 11, "c3", 200))
        // Each log is inserted as a copy with id 0. The fresh ids come back as 1, 2 and 3 in
        // order, matching the ids in logs so the entities compare equal later.
        assertEquals(listOf(1L, 2L, 3L), logs.map { dao.insert(it.copy(id = 0)) }) // id 0 -> new id
        assertEquals(3, dao.count())
        // Newest first by created_at: log 2 (300), then log 3 (200), then log 1 (100). A limit of
        // 2 stops before log 1, and only manga 11 carries tag 7.
        assertEquals(
            listOf(TrackLogWithManga(logs[1], manga(12), emptyList()), TrackLogWithManga(logs[2], manga(11), listOf(tag))),
            dao.findAll(offset = 0, limit = 2))
        assertEquals(listOf(logs[0]), dao.findAll(offset = 2, limit = 5).map { it.trackLog })

        // Only manga 11 gets a tracks row.
        sql("INSERT INTO tracks VALUES (?)", 11L)
        dao.cleanup() // manga 12 is not tracked
        // Manga 12's log is gone, and the remaining logs keep their newest-first order, 200 then
        // 100.
        assertEquals(listOf(logs[2], logs[0]), dao.findAll(0, 10).map { it.trackLog })

        dao.clear()
        assertEquals(0, dao.count())
    }
}
