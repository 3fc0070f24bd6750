/*
 * Turns OkHttp's blocking GET into a suspend call by running it on the IO dispatcher. The caller
 * must close the returned Response.
 */
package com.nornelor.app1.domain

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class MangaLoaderContext(private val httpClient: OkHttpClient) {

    suspend fun httpGet(url: String): Response = withContext(Dispatchers.IO) {
        httpClient.newCall(Request.Builder().url(url).build()).execute()
    }
}
