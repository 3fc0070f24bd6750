// Stand-in for the manga catalogue API server, used in runs and tests of this project.
// It is not the real service: every answer is computed from stubs/manga-api.json and the request.
package stubs.mangaapi

import com.nornelor.app1.utils.EncryptUtil
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves JSON answers to manga catalogue requests from the data in stubs/manga-api.json, which
 * start reads into the shared fields before it starts any server. Both the HTTPS and the HTTP
 * server pass each request to handle, on one pool of four daemon threads. handle asks answer for a
 * status and body, and turns any exception into a 500 error body. answer returns 404 for an
 * unknown path and 403 when the gsn parameter differs from EncryptUtil.gsn over the other
 * parameters. Otherwise it filters, sorts and slices the loaded manga by start and limit, and
 * wraps the result under "response".
 */
object MangaApiServer {
    private const val DATA = "stubs/manga-api.json"
    private const val KEYSTORE = "stubs/stub.p12"
    private const val PASSWORD = "stubpass"

    private var httpPort = 0
    private lateinit var tags: JSONObject
    private lateinit var hosts: JSONArray
    private lateinit var mangas: List<JSONObject>

    /** Starts once per JVM (later calls return the same port): HTTPS on 127.0.0.1:443 with the keystore stubs/stub.p12, and plain HTTP on 127.0.0.1 on a free port. Returns the HTTP port. */
    @Synchronized
    fun start(): Int {
        if (httpPort != 0) return httpPort
        val data = JSONObject(File(DATA).readText())
        tags = data.getJSONObject("tags")
        hosts = data.getJSONArray("hosts")
        mangas = objects(data.getJSONArray("manga"))

        val executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "manga-api-stub").apply { isDaemon = true } }
        val https = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        https.httpsConfigurator = HttpsConfigurator(sslContext())
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        for (server in listOf(https, http)) {
            server.createContext("/") { handle(it) }
            server.executor = executor
        }
        // A server's dispatcher thread takes the daemon flag of the thread that starts it.
        val starter = Thread { https.start(); http.start() }.apply { isDaemon = true }
        starter.start()
        starter.join()
        httpPort = http.address.port
        return httpPort
    }

    private fun sslContext(): SSLContext {
        val keyStore = KeyStore.getInstance("PKCS12")
        File(KEYSTORE).inputStream().use { keyStore.load(it, PASSWORD.toCharArray()) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keyStore, PASSWORD.toCharArray())
        return SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
    }

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            answer(exchange.requestURI.path, exchange.requestURI.rawQuery.orEmpty())
        } catch (e: Exception) {
            500 to error(500, e.toString())
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(path: String, rawQuery: String): Pair<Int, JSONObject> {
        val paths = listOf("/v1/manga/getUpdate", "/v1/search/getSearchManga", "/v1/manga/getCategory", "/v1/manga/getDetail", "/v1/manga/getRead")
        if (path !in paths) return 404 to error(404, "no such path")
        val params = rawQuery.split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        if (params["gsn"] != EncryptUtil.gsn(params - "gsn")) return 403 to error(403, "gsn mismatch")
        val start = maxOf(params["start"]?.toIntOrNull() ?: 0, 0)
        val limit = maxOf(params["limit"]?.toIntOrNull() ?: 30, 0)
        fun slice(list: List<JSONObject>) = JSONArray(list.drop(start).take(limit).map { item(it) })
        val manga = mangas.find { it.getLong("id").toString() == params["mangaId"] }
        return when (path) {
            "/v1/manga/getUpdate" -> {
                val order = when (params["sorttype"]) { "1" -> "popular"; "2" -> "name"; else -> "update" }
                ok(JSONObject().put("mangas", slice(sorted(mangas, order))))
            }
            "/v1/search/getSearchManga" -> {
                val keywords = params["keywords"].orEmpty().lowercase()
                ok(JSONObject().put("result", slice(mangas.filter { keywords in it.getString("name").lowercase() })))
            }
            "/v1/manga/getCategory" -> {
                val order = when (params["sort"]) { "1" -> "update"; "2" -> "name"; else -> "popular" }
                val tagged = mangas.filter { params["tagIds"] in strings(it.getJSONArray("tags")) }
                ok(JSONObject().put("mangas", slice(sorted(tagged, order))))
            }
            "/v1/manga/getDetail" -> {
                if (manga == null) return 404 to error(404, "no such manga")
                val sections = JSONArray(chapters(manga).map {
                    JSONObject().put("sectionId", it.getLong("id")).put("sectionName", it.getString("name"))
                        .put("releaseTime", it.getString("time"))
                })
                val words = manga.optBoolean("words")
                ok(JSONObject().put("mangaId", manga.getLong("id")).put("mangaName", manga.getString("name"))
                    .put("mangaIntro", manga.getString("intro")).put("mangaGrade", manga.getDouble("grade"))
                    .put("mangaRolls", if (words) JSONArray() else sections)
                    .put("mangaWords", if (words) sections else JSONArray()))
            }
            else -> { // /v1/manga/getRead
                val chapter = manga?.let { m -> chapters(m).find { it.getLong("id").toString() == params["mangaSectionId"] } }
                    ?: return 404 to error(404, "no such manga or chapter")
                ok(JSONObject().put("hostList", hosts).put("mangaSectionImages", chapter.getJSONArray("pages")))
            }
        }
    }

    private fun sorted(list: List<JSONObject>, order: String): List<JSONObject> = when (order) {
        "popular" -> list.sortedByDescending { it.getLong("popularity") }
        "name" -> list.sortedBy { it.getString("name").lowercase() }
        else -> list.sortedByDescending { chapters(it).first().getString("time") }
    }

    /** The manga's chapters, newest first. */
    private fun chapters(manga: JSONObject) = objects(manga.getJSONArray("chapters")).sortedByDescending { it.getString("time") }

    private fun item(manga: JSONObject) = JSONObject()
        .put("mangaId", manga.getLong("id"))
        .put("mangaName", manga.getString("name"))
        .put("mangaNewestContent", chapters(manga).first().getString("name"))
        .put("mangaCoverimageUrl", manga.getString("cover"))
        .put("mangaAuthor", manga.getString("author"))
        .put("mangaIsOver", manga.getInt("isOver"))
        .put("mangaTags", strings(manga.getJSONArray("tags")).joinToString(",") { tags.getString(it) })

    private fun ok(response: JSONObject) = 200 to JSONObject().put("response", response)

    private fun error(status: Int, message: String) = JSONObject().put("status", status).put("message", message)

    private fun objects(array: JSONArray) = (0 until array.length()).map { array.getJSONObject(it) }

    private fun strings(array: JSONArray) = (0 until array.length()).map { array.getString(it) }
}
