/*
 * Robolectric tests of App.instance.repository against MangaApiServer. They cover listings by sort
 * order, offset, keyword and tag, tag keys, state mapping, details with chapters, page URLs, and
 * how the domain and SSL preferences redirect requests. AppPrefs.instance outlives each test's
 * App, so tearDown clears every preference to keep domain and SSL overrides from leaking into the
 * next test.
 */
package com.nornelor.app1.core.parser.site

import com.nornelor.app1.App
import com.nornelor.app1.core.exceptions.ParseException
import com.nornelor.app1.core.model.Manga
import com.nornelor.app1.core.model.MangaChapter
import com.nornelor.app1.core.model.MangaSource
import com.nornelor.app1.core.model.MangaState
import com.nornelor.app1.core.model.MangaTag
import com.nornelor.app1.core.model.SortOrder
import com.nornelor.app1.utils.AppPrefs
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.mangaapi.MangaApiServer

/** The app's catalogue repository against the manga API stand-in in stubs/. */
@RunWith(RobolectricTestRunner::class)
class MangaTownApiRepositoryTest {
    private val source = MangaSource.MANGATOWNAPI
    private var httpPort = 0
    private lateinit var repository: MangaTownApiRepository

    @Before
    fun setUp() {
        // start returns the port it listens on. Tests keep it to point the domain setting at
        // 127.0.0.1.
        httpPort = MangaApiServer.start()
        repository = App.instance.repository
    }

    @After
    fun tearDown() {
        AppPrefs.instance.preferences.edit().clear().commit()
    }

    private fun ids(list: List<Manga>) = list.map { it.id }

    private fun list(query: String?, sortOrder: SortOrder?, tag: MangaTag?, offset: Int = 0) =
        runBlocking { repository.getList(offset, query, sortOrder, tag) }

    /**
     * Only id and url carry data here, with a rating of -1 and empty fields. Anything that
     * getDetails returns beyond them must therefore come from the server.
     */
    private fun manga(id: Long) = Manga(id, "", null, "$id", -1f, "", null, source, null, emptySet())

    /**
     * Only ParseException is caught. Any other exception, and the AssertionError from fail, still
     * fails the test.
     */
    private fun assertParseException(block: suspend () -> Unit) {
        try {
            runBlocking { block() }
            fail("ParseException expected")
        } catch (e: ParseException) {
        }
    }

    @Test
    fun latestUpdatesFollowTheSortOrderAndOffset() {
        val latest = list(null, SortOrder.UPDATED, null)
        assertEquals(listOf(103L, 101L, 105L, 102L, 104L, 106L), ids(latest))
        assertEquals(listOf(102L, 104L, 106L, 101L, 103L, 105L), ids(list(null, SortOrder.POPULARITY, null)))
        assertEquals(listOf(105L, 102L, 104L, 106L, 101L, 103L), ids(list(null, SortOrder.ALPHABETICAL, null)))
        // A null sort order with offset 2 equals the UPDATED list without its first two ids: 103
        // and 101 are skipped, leaving 105, 102, 104, 106.
        assertEquals(listOf(105L, 102L, 104L, 106L), ids(list(null, null, null, offset = 2)))
        val first = latest.first()
        assertEquals("Part 3 Puddles", first.lastChapter)
        assertEquals("103", first.url)
        assertEquals(MangaState.ONGOING, first.state)
        assertEquals(MangaState.FINISHED, latest.single { it.id == 102L }.state)
    }

    @Test
    fun keywordSearchFindsByNameAndTakesPrecedenceOverATag() {
        // Mixed-case input still matches manga 106.
        assertEquals(listOf(106L), ids(list("GLASS orchard", SortOrder.POPULARITY, null)))
        val fantasy = MangaTag("Fantasy", "5", source)
        // Manga 104 is not in the Fantasy listing (101, 105, 106), yet it is returned here, so the
        // keyword wins and the tag is not applied.
        assertEquals(listOf(104L, 106L), ids(list("ch", null, fantasy)))
        assertEquals(emptyList<Long>(), ids(list("zzz", null, null)))
    }

    @Test
    fun genreListingSendsTheTagWithItsOwnSortMapping() {
        val fantasy = MangaTag("Fantasy", "5", source)
        // Each sort order gives a different arrangement of the same three Fantasy ids.
        assertEquals(listOf(101L, 105L, 106L), ids(list(null, SortOrder.UPDATED, fantasy)))
        assertEquals(listOf(106L, 101L, 105L), ids(list(null, SortOrder.POPULARITY, fantasy)))
        assertEquals(listOf(105L, 106L, 101L), ids(list(null, SortOrder.ALPHABETICAL, fantasy)))
    }

    @Test
    fun listingsMapTagNamesToTheKeysOfGetTags() {
        val tags = runBlocking { repository.getTags() }
        assertEquals("1", tags.single { it.title == "Action" }.key)
        // Two tag titles begin with "Sci", with keys 18 and 28, so matching a title needs its full
        // text.
        assertEquals(setOf("18", "28"), tags.filter { it.title.startsWith("Sci") }.map { it.key }.toSet())
        val courier = list(null, null, MangaTag("Sci-fi", "18", source)).single { it.id == 102L }
        // Sci-fi takes its key 18 from getTags. Clockpunk has no entry there and ends up with an
        // empty key.
        assertEquals(setOf(MangaTag("Sci-fi", "18", source), MangaTag("Clockpunk", "", source)), courier.tags)
    }

    @Test
    fun unknownFinishedStateIsLeftNull() {
        val ember = list("Ember", null, null).single()
        assertEquals(104L, ember.id)
        // The state for manga 104 matches neither ONGOING nor FINISHED, so it stays null instead
        // of failing.
        assertNull(ember.state)
    }

    @Test
    fun detailsGiveRatingDescriptionAndChaptersOldestFirst() {
        val details = runBlocking { repository.getDetails(manga(101)) }
        assertEquals(8.7f, details.rating)
        assertEquals("A girl tends the last lantern of a drowned city.", details.description)
        val chapters = details.chapters!!
        assertEquals(listOf(1011L, 1012L, 1013L), chapters.map { it.id })
        // Chapters come oldest first, and number follows that order from 1 to 3.
        assertEquals(listOf(1, 2, 3), chapters.map { it.number })
        assertEquals(MangaChapter(1013, "1013", 3, "Ch.3 A Light Below", "2026-11-02", source, 101), chapters.last())
    }

    @Test
    fun detailsFallBackToMangaWordsWhenMangaRollsIsEmpty() {
        val chapters = runBlocking { repository.getDetails(manga(103)) }.chapters!!
        assertEquals(listOf(1031L, 1032L, 1033L), chapters.map { it.id })
    }

    @Test
    fun pagesJoinTheFirstHostWithEachImageAndKeepTheirIds() {
        val chapter = MangaChapter(1013, "1013", 3, "Ch.3", "2026-11-02", source, 101)
        val pages = runBlocking { repository.getPages(chapter) }
        assertEquals(
            (1..4).map { "https://img1.mangazoneapp.com/101/1013/$it.jpg" },
            pages.map { runBlocking { repository.getPageFullUrl(it) } },
        )
        // The four pages get distinct ids, and a second call for the same chapter returns the same
        // ids in the same order.
        assertEquals(4, pages.map { it.id }.toSet().size)
        assertEquals(pages.map { it.id }, runBlocking { repository.getPages(chapter) }.map { it.id })
    }

    @Test
    fun listingFollowsTheDomainAndSslSettings() {
        AppPrefs.instance.preferences.edit()
            .putString("mangatownapi_domain", "127.0.0.1:$httpPort").putBoolean("mangatownapi_ssl", false).commit()
        assertEquals(listOf(102L, 104L), ids(list(null, SortOrder.POPULARITY, null)).take(2))
    }

    @Test
    fun failedRequestsGiveAnEmptyListOrAParseException() {
        // Opening port 0 picks a free port, and use closes it at once, leaving a port where
        // connections are refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        AppPrefs.instance.preferences.edit()
            .putString("mangatownapi_domain", "127.0.0.1:$closedPort").putBoolean("mangatownapi_ssl", false).commit()
        // A failed request gives an empty listing, while details and pages throw ParseException
        // instead.
        assertTrue(list(null, SortOrder.UPDATED, null).isEmpty())
        assertParseException { repository.getDetails(manga(999)) }
        assertParseException { repository.getPages(MangaChapter(9, "9", 1, "", "", source, 101)) }
    }
}
