// Stand-in for the marketplace's REST server, which can't be had here. It serves the calls of the
// app's ApiService from an in-memory store on 127.0.0.1:8000 (the port of MainActivity's BASE_URL);
// the tests and the start command run it in their own JVM.
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okio.buffer
import okio.source

/**
 * Serves the app's JSON endpoints from seeded in-memory lists that are lost when the process ends,
 * handling requests one at a time under a lock on the stub instance while handle routes them by
 * path and method. Login and register hand out random bearer tokens through signIn; these stay in
 * memory, are read back from the Authorization header, and are never removed. Product listings are
 * sorted newest first, filtered by search, category and brand, and cut into pages of PAGE_SIZE (4)
 * with next and previous links. A new product comes from a multipart upload, and its image bytes
 * are served back under /media/products/.
 */
class MarketplaceStub(private val port: Int = 8000) {
    class Named(val id: Long, val name: String, @Transient val owner: Long = 0)
    class User(val id: Long, val name: String, val email: String, @Transient val password: String)
    /** fields holds the multipart parts by name (business, code, category, brand, region, ...). */
    class Product(val id: Long, val fields: Map<String, String>, val featured: Boolean = false, val image: Pair<String?, ByteArray>? = null)

    val categories = listOf(Named(1, "Food & Drinks"), Named(2, "Textiles"), Named(3, "Crafts"))
    val brands = listOf(Named(1, "Kilimanjaro Estates"), Named(2, "Spice Islands"))
    val regions = listOf(Named(1, "Dar es Salaam"), Named(2, "Arusha"), Named(3, "Zanzibar"))
    val businesses = listOf(Named(1, "Amina Coffee Traders", 1), Named(2, "Amina Crafts", 1))
    val users = mutableListOf(User(1, "Amina Juma", "seller@example.co.tz", "karibu123"))
    val products = mutableListOf(
        seed(1, 1, "Kilimanjaro Arabica Coffee", "25000", "Roasted coffee beans from Kilimanjaro", 1, 1, true),
        seed(2, 1, "Zanzibar Cloves", "8000", "Hand-picked spice from Pemba", 1, 2, true),
        seed(3, 2, "Kanga Cloth", "15000", "Printed cotton textile", 2, null),
        seed(4, 2, "Makonde Carving", "120000", "Ebony wood sculpture", 3, null),
        seed(5, 2, "Sisal Basket", "30000", "Woven by hand in Tanga", 3, null, true),
        seed(6, 1, "Tabora Forest Honey", "12000", "Wild honey in glass jars", 1, 1),
    )
    private val tokens = mutableMapOf<String, User>()
    private val gson = Gson()
    private var server: HttpServer? = null

    private fun seed(id: Long, business: Long, name: String, price: String, about: String, category: Long, brand: Long?, featured: Boolean = false) =
        Product(id, mapOf("business" to "$business", "name" to name, "code" to "P00$id", "price" to price, "description" to about,
            "category" to "$category", "region" to "1") + listOfNotNull(brand?.let { "brand" to "$it" }), featured)

    fun start() = apply {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { ex -> ex.use { synchronized(this@MarketplaceStub) { handle(it) } } }
            start()
        }
    }

    fun stop() = server?.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val user = tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
        val post = ex.requestMethod == "POST"
        val newest = products.sortedByDescending { it.id }
        val image = products.find { it.image != null && path == "/media/products/${it.id}" }?.image
        when {
            image != null -> {
                ex.responseHeaders.add("Content-Type", image.first ?: "image/png")
                ex.sendResponseHeaders(200, image.second.size.toLong())
                ex.responseBody.write(image.second)
            }
            path == "/api/home/" -> send(ex, 200, mapOf("categories" to categories,
                "featured_products" to newest.filter { it.featured }.map(::json), "latest_products" to newest.take(PAGE_SIZE).map(::json)))
            path == "/api/products/" && post -> if (user == null) unauthorized(ex) else createProduct(ex, user)
            path == "/api/products/" -> {
                val words = query["search"]?.lowercase().orEmpty()
                val pages = newest.filter { p ->
                    (p.fields["name"] + " " + p.fields["description"]).lowercase().contains(words) &&
                        listOf("category", "brand").all { query[it] == null || query[it] == p.fields[it] }
                }.chunked(PAGE_SIZE)
                val page = query["page"]?.toIntOrNull() ?: 1
                fun link(n: Int) = if (n !in 1..pages.size) null else "http://localhost:$port/api/products/?" +
                    (query + ("page" to "$n")).map { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.joinToString("&")
                if (page !in 1..maxOf(pages.size, 1)) send(ex, 404, mapOf("detail" to "Invalid page."))
                else send(ex, 200, mapOf("count" to pages.sumOf { it.size }, "next" to link(page + 1), "previous" to link(page - 1),
                    "results" to pages.getOrElse(page - 1) { emptyList() }.map(::json)))
            }
            path == "/api/categories/" -> send(ex, 200, categories)
            path == "/api/brands/" -> send(ex, 200, brands)
            path == "/api/regions/" -> send(ex, 200, regions)
            path == "/api/businesses/mine/" -> if (user == null) unauthorized(ex) else send(ex, 200, businesses.filter { it.owner == user.id })
            path == "/api/auth/login/" && post -> {
                val body = readJson(ex)
                val found = users.find { it.email == body["email"] && it.password == body["password"] }
                if (found == null) send(ex, 401, mapOf("detail" to "Wrong email or password.")) else signIn(ex, 200, found)
            }
            path == "/api/auth/register/" && post -> {
                val body = readJson(ex)
                val (name, email, password) = listOf("name", "email", "password").map { body[it].orEmpty() }
                when {
                    listOf(name, email, password).any { it.isBlank() } -> send(ex, 400, mapOf("detail" to "Name, email and password are required."))
                    users.any { it.email.equals(email, true) } -> send(ex, 400, mapOf("detail" to "That email is taken."))
                    else -> signIn(ex, 201, User(users.size + 1L, name, email, password).also { users += it })
                }
            }
            else -> send(ex, 404, mapOf("detail" to "Not found."))
        }
    }

    private fun createProduct(ex: HttpExchange, user: User) {
        val parts = mutableMapOf<String, Pair<String?, ByteArray>>()
        val boundary = ex.requestHeaders.getFirst("Content-Type")!!.toMediaType().parameter("boundary")!!
        MultipartReader(ex.requestBody.source().buffer(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = Regex("name=\"([^\"]*)\"").find(part.headers["Content-Disposition"].orEmpty())!!.groupValues[1]
                parts[name] = part.headers["Content-Type"] to part.body.readByteArray()
            }
        }
        val fields = parts.filterKeys { it != "image" }.mapValues { String(it.value.second) }
        val missing = listOf("business", "name", "code", "price", "stock_available", "minimum_order_quantity", "region", "category").filter { fields[it].isNullOrBlank() }
        when {
            missing.isNotEmpty() -> send(ex, 400, mapOf("detail" to "Missing: ${missing.joinToString()}."))
            products.any { it.fields["code"] == fields["code"] } -> send(ex, 400, mapOf("detail" to "Product code already exists."))
            businesses.none { "${it.id}" == fields["business"] && it.owner == user.id } -> send(ex, 400, mapOf("detail" to "That business is not yours."))
            else -> Product(products.maxOf { it.id } + 1, fields, image = parts["image"]).let { products += it; send(ex, 201, json(it)) }
        }
    }

    private fun json(p: Product) = mapOf("id" to p.id, "name" to p.fields["name"], "price" to p.fields["price"],
        "image" to p.image?.let { "http://localhost:$port/media/products/${p.id}" })

    private fun signIn(ex: HttpExchange, code: Int, user: User) {
        val access = UUID.randomUUID().toString()
        tokens[access] = user
        send(ex, code, mapOf("access" to access, "refresh" to UUID.randomUUID().toString(), "user" to user))
    }

    @Suppress("UNCHECKED_CAST")
    private fun readJson(ex: HttpExchange) = gson.fromJson(ex.requestBody.reader(), Map::class.java) as Map<String, String?>

    private fun unauthorized(ex: HttpExchange) = send(ex, 401, mapOf("detail" to "Authentication credentials were not provided."))

    private fun send(ex: HttpExchange, code: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    companion object { const val PAGE_SIZE = 4 }
}
