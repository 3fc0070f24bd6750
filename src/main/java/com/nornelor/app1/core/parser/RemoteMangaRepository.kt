/*
 * Base class for a catalogue source. Subclasses fetch listings, details, pages and tags through
 * the shared MangaLoaderContext. They reuse the helpers here to build query strings, walk JSON
 * arrays and derive ids that stay the same from run to run. conf reads source only on first
 * access, after construction, so a subclass's source is ready by then.
 */
package com.nornelor.app1.core.parser

import com.nornelor.app1.core.model.Manga
import com.nornelor.app1.core.model.MangaChapter
import com.nornelor.app1.core.model.MangaPage
import com.nornelor.app1.core.model.MangaSource
import com.nornelor.app1.core.model.MangaTag
import com.nornelor.app1.core.model.SortOrder
import com.nornelor.app1.domain.MangaLoaderContext
import com.nornelor.app1.utils.AppPrefs
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

abstract class RemoteMangaRepository(protected val loaderContext: MangaLoaderContext) {

    abstract val source: MangaSource

    abstract val sortOrders: Set<SortOrder>

    /** The source's settings, kept in the app's preferences under keys prefixed by the source name. */
    val conf by lazy { SourceSettings(source) }

    abstract suspend fun getList(offset: Int, query: String?, sortOrder: SortOrder?, tag: MangaTag?): List<Manga>

    abstract suspend fun getDetails(manga: Manga): Manga

    abstract suspend fun getPages(chapter: MangaChapter): List<MangaPage>

    abstract suspend fun getPageFullUrl(page: MangaPage): String

    abstract suspend fun getTags(): Set<MangaTag>

    class SourceSettings(source: MangaSource) {
        private val prefs = AppPrefs.instance.preferences
        private val prefix = source.name.lowercase()

        // For MANGATOWNAPI the key is "mangatownapi_domain". An absent key gives defaultValue, and
        // so does a stored null.
        fun getDomain(defaultValue: String): String = prefs.getString("${prefix}_domain", null) ?: defaultValue

        fun isUseSsl(defaultValue: Boolean): Boolean = prefs.getBoolean("${prefix}_ssl", defaultValue)
    }

    /**
     * Keys and values are URL-encoded as UTF-8, in the map's iteration order, so mapOf("q" to "a
     * b", "p" to "2") becomes "q=a+b&p=2".
     */
    protected fun Map<String, String>.toUrlParams(): String =
        entries.joinToString("&") { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}" }

    /**
     * Elements are read by index from 0 to length()-1. getJSONObject throws a JSONException when
     * an element is not an object.
     */
    protected inline fun <T> JSONArray.mapJSON(block: (JSONObject) -> T): List<T> =
        List(length()) { block(getJSONObject(it)) }

    protected inline fun <T> JSONArray.mapIndexedJSON(block: (Int, JSONObject) -> T): List<T> =
        List(length()) { block(it, getJSONObject(it)) }

    /**
     * isNull is true both for a missing key and for a JSON null, so both give null. Any other
     * value goes through optString, which turns numbers and booleans into text.
     */
    protected fun JSONObject.getStringOrNull(name: String): String? =
        if (isNull(name)) null else optString(name)

    /** A 64-bit polynomial hash of the string, the same for the same text on every run. */
    protected fun String.longHashCode(): Long = fold(1125899906842597L) { h, c -> 31 * h + c.code }
}
