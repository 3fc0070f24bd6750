package com.nornelor.app1

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.nornelor.app1.core.db.MangaDatabase_Impl
import com.nornelor.app1.utils.AlphanumComparator
import com.nornelor.app1.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun appStartsFromTheManifestWithItsDatabaseAndRepository() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, App.instance)
        assertTrue(App.instance.database is MangaDatabase_Impl)
        assertTrue(App.instance.database.openHelper.writableDatabase.isOpen)
        assertEquals("mangaapi.mangazoneapp.com", App.instance.repository.conf.getDomain("mangaapi.mangazoneapp.com"))
    }

    @Test
    fun appPrefsAreTheMangatownPreferences() {
        AppPrefs.instance.editor.putString("k", "v").commit()
        assertEquals("v", App.instance.getSharedPreferences("mangatown", Context.MODE_PRIVATE).getString("k", null))
    }

    @Test
    fun alphanumComparatorSortsChapterNamesNaturally() {
        val comparator = AlphanumComparator()
        val names = listOf("Chap 28.5", "Chap 28", "Chap 3", "Chap 100")
        assertEquals(listOf("Chap 3", "Chap 28", "Chap 28.5", "Chap 100"), names.sortedWith(comparator))
        assertTrue(comparator.compare("007", "8") > 0)
        assertTrue(comparator.compare("Chap 12", "Chap 13") < 0)
        assertEquals(0, comparator.compare(null, "Chap 1"))
        assertEquals(0, comparator.compare("Chap 1", null))
    }
}
