// Stand-in for the quiz API server (ApiClient.BASE_URL), which cannot be had here: a small working
// server on the JDK's HTTP server, bound to loopback. It serves the privacy policy, its own
// question file and the images of resim/, and stores the reports and questions posted to it.
package quizserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress

class QuizServer(
    port: Int = 0,
    /** The X-API-KEY it accepts; by default the one the app sends. */
    var anahtar: String = "YOUR_API_KEY",
    private val veri: File = File("stubs/quizserver"),
    /** Where posted reports and questions are stored, one JSON line each. */
    val kayit: File = File("target/quizserver")
) {
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val url: String get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        server.createContext("/gizlilik.php") { cevapla(it) { gizlilik() } }
        server.createContext("/sorular/retrofit.php") { cevapla(it) { sorular() } }
        server.createContext("/hatali-soru/retrofit.php") { ex -> cevapla(ex) { kaydet(ex, "hatali-soru", listOf("soruID", "aciklama")) } }
        server.createContext("/resim/") { ex ->
            val dosya = File(veri, "resim/" + File(ex.requestURI.path).name).takeIf { it.isFile }
            ex.sendResponseHeaders(if (dosya != null) 200 else 404, dosya?.length() ?: -1)
            ex.responseBody.use { dosya?.inputStream()?.use { girdi -> girdi.copyTo(it) } }
        }
        server.createContext("/soruekle/retrofit.php") { ex -> cevapla(ex) { kaydet(ex, "soruekle", listOf("soru", "a", "b", "c", "d", "dogru")) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun gizlilik() = gson.toJson(mapOf("page_content" to File(veri, "gizlilik.html").readText()))

    /** Each question of its file as {id, soru, cevap, seviye}, all strings; cevap is the options' JSON. */
    private fun sorular(): String {
        val sorular = JsonParser.parseString(File(veri, "sorular.json").readText()).asJsonArray
        return gson.toJson(sorular.mapIndexed { i, e ->
            val s = e.asJsonObject
            val cevap = JsonObject()
            listOf("dogru", "a", "b", "c", "d").forEach { cevap.add(it, s[it]) }
            mapOf("id" to (i + 1).toString(), "soru" to s["soru"].asString,
                "cevap" to cevap.toString(), "seviye" to s["seviye"].asString)
        })
    }

    private fun kaydet(ex: HttpExchange, ad: String, alanlar: List<String>): String {
        val sonuc = when {
            ex.requestHeaders.getFirst("X-API-KEY") != anahtar -> "key hatası"
            else -> {
                val govde = ex.requestBody.reader(Charsets.UTF_8).readText()
                val json = runCatching { JsonParser.parseString(govde).asJsonObject }.getOrNull()
                if (json == null || alanlar.any { json[it]?.takeIf { v -> v.isJsonPrimitive }?.asString.isNullOrBlank() }) "boş alan"
                else try {
                    kayit.mkdirs()
                    File(kayit, "$ad.jsonl").appendText(json.toString() + "\n")
                    "eklendi"
                } catch (e: IOException) {
                    "eklenemedi"
                }
            }
        }
        return gson.toJson(mapOf("cevap" to sonuc))
    }

    private fun cevapla(ex: HttpExchange, govde: () -> String) {
        val bytes = govde().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
