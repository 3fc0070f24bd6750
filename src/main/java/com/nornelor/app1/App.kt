/*
 * Creates the database and the repository once, in onCreate, and publishes this Application
 * through the static instance. All three are lateinit, so reading any of them before onCreate has
 * run throws UninitializedPropertyAccessException, and the private setters keep outside code from
 * replacing them.
 */
package com.nornelor.app1

import android.app.Application
import androidx.room.Room
import com.nornelor.app1.core.db.MangaDatabase
import com.nornelor.app1.core.parser.site.MangaTownApiRepository
import com.nornelor.app1.domain.MangaLoaderContext
import okhttp3.OkHttpClient

class App : Application() {
    lateinit var database: MangaDatabase
        private set
    lateinit var repository: MangaTownApiRepository
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        database = Room.databaseBuilder(this, MangaDatabase::class.java, "manga.db").build()
        repository = MangaTownApiRepository(MangaLoaderContext(OkHttpClient()))
    }

    companion object {
        lateinit var instance: App
            private set
    }
}
