/*
 * Row types mirror the columns of the tables MangaDatabase_Impl creates, with nullable fields
 * where a column allows NULL. The last two types bundle a favourite or track log with its manga,
 * categories and tags for the DAO join queries.
 */
package com.nornelor.app1.core.db.entity

data class MangaEntity(
    val id: Long,
    val title: String,
    val altTitle: String?,
    val url: String,
    val rating: Float,
    val coverUrl: String,
    val largeCoverUrl: String?,
    val state: String?,
    val author: String?,
    val source: String,
)

data class TagEntity(val id: Long, val title: String?, val key: String?, val source: String?)

data class FavouriteEntity(val mangaId: Long, val categoryId: Long, val createdAt: Long)

/**
 * categoryId is an Int even though DAO inserts return Long, so callers convert with toInt(), as
 * DatabaseTest does.
 */
data class FavouriteCategoryEntity(val categoryId: Int, val createdAt: Long, val sortKey: Int, val title: String?)

data class MangaPrefsEntity(val mangaId: Long, val mode: Int)

data class TrackLogEntity(val id: Long, val mangaId: Long, val chapters: String?, val createdAt: Long)

/**
 * favourite and manga are nullable, so a join row can come back without either one.
 */
data class FavouriteManga(
    val favourite: FavouriteEntity?,
    val manga: MangaEntity?,
    val categories: List<FavouriteCategoryEntity>,
    val tags: List<TagEntity>,
)

data class TrackLogWithManga(val trackLog: TrackLogEntity?, val manga: MangaEntity?, val tags: List<TagEntity>)
