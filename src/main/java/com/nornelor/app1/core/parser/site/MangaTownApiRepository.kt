/*
 * Adapts a JSON manga API to the RemoteMangaRepository contract: it lists or searches titles,
 * loads a title's details and chapter list, and resolves a chapter's page image URLs. Each request
 * builds a parameter map and then adds a "gsn" value that EncryptUtil computes from the finished
 * map. After that the map is encoded into the query string. getList feeds MangaChapter-free Manga
 * objects whose id also serves as their url. getDetails fills in chapters whose sectionId becomes
 * both id and url, and getPages reads chapter.id and chapter.mangaId back out of those chapters.
 */
package com.nornelor.app1.core.parser.site

import com.nornelor.app1.core.exceptions.ParseException
import com.nornelor.app1.core.model.Manga
import com.nornelor.app1.core.model.MangaChapter
import com.nornelor.app1.core.model.MangaPage
import com.nornelor.app1.core.model.MangaSource
import com.nornelor.app1.core.model.MangaState
import com.nornelor.app1.core.model.MangaTag
import com.nornelor.app1.core.model.SortOrder
import com.nornelor.app1.core.parser.RemoteMangaRepository
import com.nornelor.app1.domain.MangaLoaderContext
import com.nornelor.app1.utils.EncryptUtil
import java.util.Date
import java.util.regex.Pattern
import org.json.JSONObject
import timber.log.Timber

class MangaTownApiRepository(loaderContext: MangaLoaderContext) :
    RemoteMangaRepository(loaderContext) {

    override val source = MangaSource.MANGATOWNAPI

    /**
     * Only these three orders get their own codes in getList; any other value, or null, falls into
     * the "0" branches there.
     */
    override val sortOrders: Set<SortOrder> = setOf(SortOrder.UPDATED, SortOrder.POPULARITY, SortOrder.ALPHABETICAL)

    companion object {

        // Matches six non-empty runs of characters other than hyphens, joined by five hyphens.
        private const val pattern = "[^\\-]+-[^\\-]+-[^\\-]+-[^\\-]+-[^\\-]+-[^\\-]+"
        private val nativePattern = Pattern.compile(pattern)
    }

    override suspend fun getList(offset: Int, query: String?, sortOrder: SortOrder?, tag: MangaTag?): List<Manga> {
        val domain = conf.getDomain("mangaapi.mangazoneapp.com")
        val ssl = conf.isUseSsl(true)
        val scheme = if (ssl) "https" else "http"
        // Code for the plain update/popular listing. Its numbering differs from the tag listing's
        // "sort" below: UPDATED is "0" here but "1" there, while POPULARITY is "1" here and "0"
        // there.
        val sorttype = when (sortOrder) {
            SortOrder.UPDATED -> "0"
            SortOrder.POPULARITY -> "1"
            SortOrder.ALPHABETICAL -> "2"
            else -> "0"
        }


        val sort = when (sortOrder) {
            SortOrder.UPDATED -> "1"
            SortOrder.POPULARITY -> "0"
            SortOrder.ALPHABETICAL -> "2"
            else -> "0"
        }

        val params = buildMap<String, String> {
            // A non-blank query sends "keywords" instead of "sorttype", so the sort order is
            // ignored for searches. The offset is passed unchanged as "start", and each page asks
            // for 30 items.
            if (!query.isNullOrBlank()) put("keywords", query) else put("sorttype", sorttype)
            put("start", offset.toString())
            put("limit", "30")
            put("gsm", "md5")
            put("gak", "android_mk")
            put("gft", "json")
            put("uk", "")
            // Current time in epoch milliseconds, so every call's map, and the gsn derived from
            // it, differs.
            put("gts", Date().time.toString())
            put("gut", "0")
            put("gui", userId.toString())
            put("gat", "")
            put("gaui", userId.toString())
            // The category filter params are added only for a tag. "tagIds" carries the tag key
            // from getTags, for example "2" for Adventure.
            if (tag != null) {
                put("tagIds", tag.key)
                put("tagId", "0")
                put("categoryId", "0")
                put("categoryIds", "")
                put("areaId", "0")
                put("sort", sort)
                put("status", "0")
            }
        }.toMutableMap()
        // gsn must be computed after every other entry is in the map, so any param added later
        // would not be covered by it. gsn itself is not part of the map it is computed from.
        params["gsn"] = EncryptUtil.gsn(params)
        // Search takes precedence over tag. A tag with a non-blank query still goes to
        // getSearchManga.
        val url = when {
            !query.isNullOrBlank() -> "$scheme://$domain/v1/search/getSearchManga?${params.toUrlParams()}"
            tag != null -> "$scheme://$domain/v1/manga/getCategory?${params.toUrlParams()}"
            else -> "$scheme://$domain/v1/manga/getUpdate?${params.toUrlParams()}"
        }
        // The !! on body and any JSON error throw inside runCatching. They are logged and become a
        // null result, so getList returns an empty list instead of failing.
        val response = runCatching {
            val response = loaderContext.httpGet(url).body!!
            JSONObject(response.string())
        }.onFailure { Timber.wtf(it) }

        val manga = response.getOrNull()

        // The static tag set is used to turn the comma-separated tag titles in each item back into
        // tag keys.
        val tagsMap = getTags()
        if (manga != null && manga.has("response")) {
            val responseParent = manga.getJSONObject("response")
            // Search replies put items under "result" and listing replies under "mangas". If the
            // expected key is missing, array is null and the orEmpty below yields an empty list.
            val condition = if (query.isNullOrBlank()) responseParent.has("mangas") else responseParent.has("result")
            val array = responseParent.takeIf { condition }?.getJSONArray(
                if (query.isNullOrBlank()) "mangas" else "result"
            )
            return array?.mapJSON { jo ->
                Manga(
                    id = jo.getLong("mangaId"),
                    title = jo.getString("mangaName"),
                    lastChapter = jo.getStringOrNull("mangaNewestContent"),
                    url = jo.getLong("mangaId").toString(),
                    rating = -1f,
                    coverUrl = jo.getStringOrNull("mangaCoverimageUrl").orEmpty(),
                    author = jo.getStringOrNull("mangaAuthor"),
                    source = source,
                    state = when (jo.getInt("mangaIsOver")) {
                        0 -> MangaState.ONGOING
                        1 -> MangaState.FINISHED
                        else -> null
                    },
                    tags = jo.getStringOrNull("mangaTags")?.split(",")?.map { t ->
                        MangaTag(t, tagsMap.find { it.title == t }?.key ?: "", source)
                    }?.toSet().orEmpty()
                )
            }.orEmpty()
        } else {
            return emptyList()
        }
    }

    override suspend fun getDetails(manga: Manga): Manga {
        // Only the manga id plus the shared per-request params. manga.id is the numeric mangaId
        // taken from getList.
        val params = buildMap<String, String> {
            put("mangaId", "${manga.id}")
            put("gsm", "md5")
            put("gak", "android_mk")
            put("gft", "json")
            put("uk", "")
            put("gts", Date().time.toString())
            put("gut", "0")
            put("gui", userId.toString())
            put("gat", "")
            put("gaui", userId.toString())
        }.toMutableMap()
        params["gsn"] = EncryptUtil.gsn(params)
        val mangaDetailsRequest = runCatching {
            // Host and scheme are fixed here rather than read from conf as in getList.
            val response = loaderContext.httpGet(
                "https://mangaapi.mangazoneapp.com/v1/manga/getDetail?${params.toUrlParams()}"
            ).body!!
            JSONObject(response.string())
                .getJSONObject("response")
        }.getOrElse {
            throw ParseException("Error getting detail. Try again later!")
        }

        // "mangaRolls" is used only when present and non-empty; otherwise "mangaWords" is read,
        // and that key must then exist or getJSONArray throws.
        val jsonArrayName =
            if (mangaDetailsRequest.has("mangaRolls") && mangaDetailsRequest.getJSONArray("mangaRolls").length() > 0)
                "mangaRolls" else "mangaWords"

        val mangaDetailsRequestJsonArray =
            mangaDetailsRequest.getJSONArray(jsonArrayName)

        val chapterSize = mangaDetailsRequestJsonArray.length()
        // A missing or non-numeric "mangaGrade" gives -1f, the same placeholder rating getList
        // assigns.
        val rating = runCatching {
            mangaDetailsRequest.getDouble("mangaGrade").toFloat()
        }.getOrElse {
            -1f
        }
        Timber.d("getDetails ${manga.title} =>  Rating: $rating")
        return manga.copy(
            rating = rating,
            description = mangaDetailsRequest.getStringOrNull("mangaIntro"),
            chapters = mangaDetailsRequestJsonArray.mapIndexedJSON { i, jo ->
                val id = jo.getLong("sectionId")
                val slug = jo.getLong("sectionId").toString()
                // The first array entry gets the highest number. With 3 entries, i=0 gives 3, i=1
                // gives 2, and i=2 gives 1. The reversed() afterwards puts the list in ascending
                // number order, starting at 1.
                MangaChapter(
                    id = id,
                    url = slug,
                    number = chapterSize - i,
                    name = jo.getString("sectionName"),
                    uploadDate = jo.getString("releaseTime"),
                    source = source,
                    mangaId = manga.id,
                )
            }.reversed()
        )
    }


    /**
     * getPages already stores the full host-plus-path URL, so nothing is resolved here.
     */
    override suspend fun getPageFullUrl(page: MangaPage): String {
        return page.url
    }

    override suspend fun getPages(chapter: MangaChapter): List<MangaPage> {
        val params = buildMap<String, String> {
            // Both ids come from the chapter built in getDetails: the chapter's id is the
            // sectionId and mangaId is the manga's id.
            put("mangaSectionId", chapter.id.toString())
            put("mangaId", chapter.mangaId.toString())
            put("nt", "0")
            put("loadreal", "1")
            put("imageQuality", "2")
            put("version", "")
            put("gsm", "md5")
            put("gak", "android_mk")
            put("gft", "json")
            put("uk", "")
            put("gts", Date().time.toString())
            put("gut", "0")
            put("gui", userId.toString())
            put("gat", "")
            put("gaui", userId.toString())
        }.toMutableMap()
        params["gsn"] = EncryptUtil.gsn(params)
        val request = runCatching {
            val response = loaderContext.httpGet(
                "https://mangaapi.mangazoneapp.com/v1/manga/getRead?${params.toUrlParams()}"
            ).body!!


            JSONObject(response.string())
                .getJSONObject("response")
        }.getOrElse {
            // Wraps any request or parse failure in a ParseException, as getDetails does.
            throw ParseException("Error get detail!")
        }
        // Only the first host is used for every page. It must be present, or getString(0) throws
        // outside the runCatching above.
        val host = request.getJSONArray("hostList").getString(0)
        val mangaSectionImages = request.getJSONArray("mangaSectionImages")

        val list = ArrayList<MangaPage>()

        // One page per image path, in array order. The URL is a direct concatenation of host and
        // path, with no separator added.
        for (i in 0 until mangaSectionImages.length()) {
            // For example, mangaId 10, chapter id 20 and index 0 give the key "10-20-0". The page
            // id is derived from that string, so the same chapter and index produce the same key.
            val pageKey = "${chapter.mangaId}-${chapter.id}-$i"
            val page = MangaPage(
                id = pageKey.longHashCode(),
                url = host + mangaSectionImages.getString(i),
                source = MangaSource.MANGATOWNAPI
            )
            list.add(page)
        }
        return list
    }

    /**
     * A fixed list; no request is made. Keys are sent as "tagIds" in getList, and titles are what
     * getList matches item tags against, so "Sci-fi" and "Sci Fi" stay separate tags with separate
     * keys. "Hot" uses key "52", outside the run of the other keys.
     */
    override suspend fun getTags(): Set<MangaTag> = setOf(
        MangaTag(
            title = "Hot",
            key = "52",
            source = source
        ),
        MangaTag(
            title = "Action",
            key = "1",
            source = source
        ),
        MangaTag(
            title = "Adventure",
            key = "2",
            source = source
        ),
        MangaTag(
            title = "Comedy",
            key = "3",
            source = source
        ),
        MangaTag(
            title = "Drama",
            key = "4",
            source = source
        ),
        MangaTag(
            title = "Fantasy",
            key = "5",
            source = source
        ),
        MangaTag(
            title = "Shounen",
            key = "6",
            source = source
        ),
        MangaTag(
            title = "Martial Arts",
            key = "7",
            source = source
        ),
        MangaTag(
            title = "Supernatural",
            key = "8",
            source = source
        ),
        MangaTag(
            title = "Psychological",
            key = "9",
            source = source
        ),
        MangaTag(
            title = "Romance",
            key = "10",
            source = source
        ),
        MangaTag(
            title = "School Life",
            key = "11",
            source = source
        ),
        MangaTag(
            title = "Shoujo",
            key = "12",
            source = source
        ),
        MangaTag(
            title = "Historical",
            key = "13",
            source = source
        ),
        MangaTag(
            title = "Mystery",
            key = "14",
            source = source
        ),
        MangaTag(
            title = "Suspense",
            key = "15",
            source = source
        ),
        MangaTag(
            title = "Ecchi",
            key = "16",
            source = source
        ),
        MangaTag(
            title = "Harem",
            key = "17",
            source = source
        ),
        MangaTag(
            title = "Sci-fi",
            key = "18",
            source = source
        ),
        MangaTag(
            title = "Sports",
            key = "19",
            source = source
        ),
        MangaTag(
            title = "Seinen",
            key = "20",
            source = source
        ),
        MangaTag(
            title = "Slice of Life",
            key = "21",
            source = source
        ),
        MangaTag(
            title = "Horror",
            key = "22",
            source = source
        ),
        MangaTag(
            title = "Mature",
            key = "23",
            source = source
        ),
        MangaTag(
            title = "Tragedy",
            key = "24",
            source = source
        ),
        MangaTag(
            title = "Music",
            key = "25",
            source = source
        ),
        MangaTag(
            title = "Reverse Harem",
            key = "26",
            source = source
        ),
        MangaTag(
            title = "Gender Bender",
            key = "27",
            source = source
        ),
        MangaTag(
            title = "Sci Fi",
            key = "28",
            source = source
        ),
        MangaTag(
            title = "One Shot",
            key = "29",
            source = source
        ),
        MangaTag(
            title = "Smut",
            key = "30",
            source = source
        ),
        MangaTag(
            title = "Yaoi",
            key = "31",
            source = source
        ),
        MangaTag(
            title = "Webtoons",
            key = "32",
            source = source
        ),
        MangaTag(
            title = "Mecha",
            key = "33",
            source = source
        ),
        MangaTag(
            title = "Josei",
            key = "34",
            source = source
        ),
        MangaTag(
            title = "Doujinshi",
            key = "35",
            source = source
        ),
        MangaTag(
            title = "4 Koma",
            key = "36",
            source = source
        ),
        MangaTag(
            title = "4 Cooking",
            key = "37",
            source = source
        ),
        MangaTag(
            title = "Shoujo Ai",
            key = "38",
            source = source
        ),
        MangaTag(
            title = "Shounen Ai",
            key = "39",
            source = source
        ),
        MangaTag(
            title = "Yuri",
            key = "40",
            source = source
        ),
        MangaTag(
            title = "Youkai",
            key = "41",
            source = source
        ),
        MangaTag(
            title = "Vampire",
            key = "42",
            source = source
        ),
        MangaTag(
            title = "Shotacon",
            key = "44",
            source = source
        ),
    )

    /**
     * Sent as both "gui" and "gaui" in every request, so it also feeds each gsn value.
     */
    val userId = 822420429
}
