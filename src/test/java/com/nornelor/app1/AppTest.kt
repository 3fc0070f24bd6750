/*
 * Robolectric checks that the manifest's App exposes a MangaDatabase_Impl that opens and a
 * repository that lists from MangaApiServer. They also check that AppPrefs writes to one named
 * preferences file and that AlphanumComparator orders chapter names naturally.
 */
package com.nornelor.app1

import com.nornelor.app1.core.db.MangaDatabase_Impl
import com.nornelor.app1.core.model.SortOrder
import com.nornelor.app1.utils.AlphanumComparator
import com.nornelor.app1.utils.AppPrefs
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.mangaapi.MangaApiServer

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /** The start: README's start command runs this, with the manga API stand-in from stubs/ up. */
    @Test
    fun appStartsFromTheManifestWithItsDatabaseAndRepository() {
        // The server has to be up before getList runs. With nothing answering, a listing comes
        // back empty and the last assertion fails.
        MangaApiServer.start()
        assertSame(RuntimeEnvironment.getApplication(), App.instance)
        assertTrue(App.instance.database is MangaDatabase_Impl)
        // Asking for writableDatabase forces the open helper to create and open the database,
        // which runs the onCreate and onOpen callbacks.
        assertTrue(App.instance.database.openHelper.writableDatabase.isOpen)
        val latest = runBlocking { App.instance.repository.getList(0, null, SortOrder.UPDATED, null) }
        assertTrue(latest.isNotEmpty())
    }

    /**
     * AppPrefs.instance is built once, from the App of whichever test reached it first, while Robolectric
     * makes a new App for each test: so this checks the preferences file that the instance writes to.
     */
    @Test
    fun appPrefsAreTheMangatownPreferences() {
        val prefs = AppPrefs.instance.preferences
        assertTrue(AppPrefs.instance.editor.putString("k", "v").commit())
        assertEquals("v", prefs.getString("k", null))
        // The file name is read from the private mFile field by reflection, so this breaks if the
        // preferences implementation renames or drops that field.
        val file = prefs.javaClass.getDeclaredField("mFile").apply { isAccessible = true }.get(prefs) as File
        assertEquals("mangatown.xml", file.name)
        assertTrue(file.readText().contains("<string name=\"k\">v</string>"))
    }

    @Test
    fun alphanumComparatorSortsChapterNamesNaturally() {
        val comparator = AlphanumComparator()
        val names = listOf("Chap 28.5", "Chap 28", "Chap 3", "Chap 100")
        // "Chap 28.5" lands between 28 and 100, and 3 comes before 28, so numbers are not compared
        // character by character.
        assertEquals(listOf("Chap 3", "Chap 28", "Chap 28.5", "Chap 100"), names.sortedWith(comparator))
        // The test pins that "007" sorts after "8", so a longer digit run ranks higher even with
        // leading zeros.
        assertTrue(comparator.compare("007", "8") > 0)
        assertTrue(comparator.compare("Chap 12", "Chap 13") < 0)
        // A null on either side compares as equal, giving 0 instead of an exception.
        assertEquals(0, comparator.compare(null, "Chap 1"))
        assertEquals(0, comparator.compare("Chap 1", null))
    }
}
