/*
 * Catalogue models returned by the repositories. A Manga has description and chapters left null
 * until details are loaded. Chapters and pages each carry their source and ids. The lowercased
 * name of a MangaSource prefixes its settings keys.
 */
package com.nornelor.app1.core.model

data class Manga(
    val id: Long,
    val title: String,
    val lastChapter: String?,
    val url: String,
    val rating: Float,
    val coverUrl: String,
    val author: String?,
    val source: MangaSource,
    val state: MangaState?,
    val tags: Set<MangaTag>,
    val description: String? = null,
    val chapters: List<MangaChapter>? = null,
)

data class MangaChapter(
    val id: Long,
    val url: String,
    val number: Int,
    val name: String,
    val uploadDate: String,
    val source: MangaSource,
    val mangaId: Long,
)

data class MangaPage(val id: Long, val url: String, val source: MangaSource)

data class MangaTag(val title: String, val key: String, val source: MangaSource)

enum class MangaSource { MANGATOWNAPI }

enum class MangaState { ONGOING, FINISHED }

enum class SortOrder { UPDATED, POPULARITY, ALPHABETICAL }
