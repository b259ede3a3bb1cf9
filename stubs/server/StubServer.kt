// Stands in for the app's backend service: accounts, tokens, user settings, residences, messages, images and their PDFs, in memory.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.concurrent.thread

/**
 * One server per class loader (a Robolectric sandbox loads its own copy, together with its own
 * copy of the app, so each app copy talks to the server its tests inspect). start() is idempotent.
 */
object StubServer {

    data class Residence(val id: Int, val name: String)
    data class UserSettings(val id: Int, val name: String? = null, val relativeName: String? = null, val residence: Residence? = null)
    data class Message(val id: Int, val owner: String, val createdAt: String, val subject: String, val text: String, val recipientName: String?, val residence: Residence?)
    class Image(val id: Int, val messageId: Int, val orderNumber: Int, val bytes: ByteArray)

    private class User(val id: Int, val email: String, var password: String, var settings: UserSettings)
    private class Fail(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val residences: List<Residence> by lazy {
        InputStreamReader(StubServer::class.java.getResourceAsStream("/residences.json")!!, Charsets.UTF_8).use {
            gson.fromJson(it, Array<Residence>::class.java).toList()
        }
    }
    private var nextId = 1
    private val users = mutableMapOf<String, User>()
    private val tokens = mutableMapOf<String, User>()
    private val resetTokens = mutableMapOf<String, String>()
    private val messages = linkedMapOf<Int, Message>()
    private val images = mutableListOf<Image>()
    private val pdfs = mutableMapOf<Int, ByteArray>()

    var baseUrl: String? = null
        private set
    /** The link the last reset-link request would have mailed. */
    var lastResetLink: String? = null
        private set

    /** Starts the server once, points the app at it (system property hallo_oma.base_url) and returns its base URL. */
    @Synchronized
    fun start(): String {
        val url = baseUrl ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).let { server ->
            server.createContext("/") { handle(it) }
            // Started from a daemon thread, so the dispatcher thread inherits daemon and does not keep the JVM alive.
            thread(isDaemon = true) { server.start() }.join()
            "http://127.0.0.1:${server.address.port}/"
        }
        baseUrl = url
        System.setProperty("hallo_oma.base_url", url)
        return url
    }

    @Synchronized fun hasUser(email: String): Boolean = email in users
    @Synchronized fun settingsOf(email: String): UserSettings? = users[email]?.settings
    @Synchronized fun messagesOf(email: String): List<Message> = messages.values.filter { it.owner == email }
    @Synchronized fun imagesOf(messageId: Int): List<Image> = images.filter { it.messageId == messageId }
    @Synchronized fun pdfOf(messageId: Int): ByteArray? = pdfs[messageId]

    @Synchronized
    private fun handle(ex: HttpExchange) {
        try {
            route(ex)
        } catch (e: Fail) {
            json(ex, e.code, mapOf("message" to e.message))
        } catch (e: Exception) {
            e.printStackTrace()
            json(ex, 400, mapOf("message" to e.toString()))
        } finally {
            ex.close()
        }
        System.err.println("[stub server] ${ex.requestMethod} ${ex.requestURI} -> ${ex.responseCode}")
    }

    private fun route(ex: HttpExchange) {
        val segments = ex.requestURI.path.trim('/').split('/')
        if (segments.first() != "api") throw Fail(404, "Not found")
        val path = segments.drop(1).joinToString("/") { if (it.isNotEmpty() && it.all(Char::isDigit)) "#" else it }
        val id = segments.last().toIntOrNull() ?: 0
        val body = ex.requestBody.readBytes()
        when ("${ex.requestMethod} $path") {
            "POST register" -> {
                val request = jsonBody(body)
                val email = request.str("email")
                val password = request.str("password")
                if (email.isNullOrBlank() || password.isNullOrEmpty()) throw Fail(422, "Email and password are required")
                if (email in users) throw Fail(422, "The email has already been taken")
                val user = User(nextId++, email, password, UserSettings(nextId++))
                users[email] = user
                json(ex, 201, mapOf("user" to userJson(user)))
            }
            "POST login" -> {
                val request = jsonBody(body)
                val user = users[request.str("email")]
                if (user == null || user.password != request.str("password")) throw Fail(401, "Invalid credentials")
                val token = UUID.randomUUID().toString()
                tokens[token] = user
                json(ex, 200, mapOf("accessToken" to token, "user" to userJson(user)))
            }
            "POST password/email" -> {
                val email = jsonBody(body).str("email")
                if (email == null || email !in users) throw Fail(422, "No user with this email")
                val token = UUID.randomUUID().toString()
                resetTokens[token] = email
                val link = "https://service.example/password/reset?reset_token=$token&email=${URLEncoder.encode(email, "UTF-8")}"
                lastResetLink = link
                // No mail is actually sent. The link is only printed to stderr and kept in
                // lastResetLink, so a test reads it from there to finish a reset through POST
                // password/reset.
                System.err.println("[stub server] password reset mail to $email: $link")
                json(ex, 200, mapOf("message" to "Reset link sent"))
            }
            "POST password/reset" -> {
                val request = jsonBody(body)
                val token = request.str("token")
                val email = request.str("email")
                val password = request.str("password")
                if (token == null || email == null || resetTokens[token] != email) throw Fail(422, "Invalid reset token")
                if (password.isNullOrEmpty()) throw Fail(422, "Password is required")
                resetTokens.remove(token)
                users[email]!!.password = password
                json(ex, 200, mapOf("message" to "Password changed"))
            }
            "POST logout" -> {
                user(ex)
                tokens.remove(token(ex))
                json(ex, 200, mapOf("message" to "Logged out"))
            }
            "DELETE users" -> {
                val user = user(ex)
                users.remove(user.email)
                tokens.values.removeIf { it === user }
                resetTokens.values.removeIf { it == user.email }
                val ids = messagesOf(user.email).map { it.id }
                ids.forEach { messages.remove(it); pdfs.remove(it) }
                images.removeIf { it.messageId in ids }
                send(ex, 204)
            }
            "GET user_settings/mine" -> json(ex, 200, mapOf("userSettings" to settingsJson(user(ex).settings)))
            "PUT user_settings/#" -> {
                val user = user(ex)
                if (id != user.settings.id) throw Fail(404, "User settings not found")
                val request = jsonBody(body)
                val residenceId = request.get("residenceId")?.takeUnless { it.isJsonNull }?.asInt
                val residence = residences.find { it.id == residenceId } ?: throw Fail(422, "Unknown residence")
                user.settings = user.settings.copy(name = request.str("name"), relativeName = request.str("relativeName"), residence = residence)
                json(ex, 200, mapOf("userSettings" to settingsJson(user.settings)))
            }
            "GET residences" -> {
                user(ex)
                val query = query(ex)["query"].orEmpty()
                json(ex, 200, mapOf("residences" to residences.filter { it.name.contains(query, ignoreCase = true) }))
            }
            "GET residences/#" -> {
                user(ex)
                json(ex, 200, mapOf("residences" to (residences.find { it.id == id } ?: throw Fail(404, "Residence not found"))))
            }
            "GET messages" -> {
                val user = user(ex)
                val query = query(ex)
                val afterId = query["afterId"]?.toIntOrNull() ?: 0
                val maxPerRange = query["maxPerRange"]?.toIntOrNull() ?: Int.MAX_VALUE
                val list = messagesOf(user.email).filter { it.id > afterId }.sortedByDescending { it.id }.take(maxPerRange)
                json(ex, 200, mapOf("messages" to list.map { messageJson(it) }))
            }
            "GET messages/#" -> json(ex, 200, mapOf("messages" to messageJson(message(user(ex), id))))
            "DELETE messages/#" -> {
                val message = message(user(ex), id)
                messages.remove(message.id)
                pdfs.remove(message.id)
                images.removeIf { it.messageId == message.id }
                send(ex, 204)
            }
            "POST messages" -> {
                val user = user(ex)
                val request = jsonBody(body)
                val subject = request.str("subject")
                val text = request.str("text")
                if (subject == null || text == null) throw Fail(422, "Subject and text are required")
                val createdAt = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString()
                val message = Message(nextId++, user.email, createdAt, subject, text, user.settings.relativeName, user.settings.residence)
                messages[message.id] = message
                json(ex, 201, mapOf("messages" to messageJson(message)))
            }
            "POST images" -> {
                val user = user(ex)
                val parts = multipart(ex, body)
                val message = message(user, parts["messageId"]?.let { String(it).trim().toIntOrNull() } ?: 0)
                val orderNumber = parts["orderNumber"]?.let { String(it).trim().toIntOrNull() } ?: throw Fail(422, "orderNumber is required")
                val bytes = parts["image"]?.takeIf { it.isNotEmpty() } ?: throw Fail(422, "image is required")
                val image = Image(nextId++, message.id, orderNumber, bytes)
                images.add(image)
                json(ex, 201, mapOf("image" to mapOf("id" to image.id)))
            }
            "GET images/#" -> {
                val user = user(ex)
                val image = images.find { it.id == id } ?: throw Fail(404, "Image not found")
                message(user, image.messageId)
                send(ex, 200, image.bytes, "image/png")
            }
            "POST pdfs/generate_for_message/#" -> {
                val message = message(user(ex), id)
                pdfs[message.id] = pdf(message)
                json(ex, 201, mapOf("message" to "PDF generated"))
            }
            "GET pdfs/download_for_message/#" -> {
                val message = message(user(ex), id)
                send(ex, 200, pdfs[message.id] ?: throw Fail(404, "PDF not generated"), "application/pdf")
            }
            else -> throw Fail(404, "Not found")
        }
    }

    private fun token(ex: HttpExchange): String? = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")

    private fun user(ex: HttpExchange): User = tokens[token(ex)] ?: throw Fail(401, "Unauthenticated")

    private fun message(user: User, id: Int): Message {
        val message = messages[id] ?: throw Fail(404, "Message not found")
        if (message.owner != user.email) throw Fail(403, "Not your message")
        return message
    }

    private fun userJson(user: User) = mapOf("id" to user.id, "email" to user.email, "userSettings" to settingsJson(user.settings))

    private fun settingsJson(settings: UserSettings) = mapOf(
        "id" to settings.id, "name" to settings.name, "relativeName" to settings.relativeName,
        "residence" to settings.residence, "residenceId" to settings.residence?.id
    )

    private fun messageJson(message: Message) = mapOf(
        "id" to message.id, "createdAt" to message.createdAt, "subject" to message.subject, "text" to message.text,
        "recipientName" to message.recipientName, "residence" to message.residence,
        "images" to imagesOf(message.id).sortedBy { it.orderNumber }.map { mapOf("id" to it.id) }
    )

    private fun jsonBody(body: ByteArray): JsonObject = gson.fromJson(String(body, Charsets.UTF_8), JsonObject::class.java) ?: JsonObject()

    private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun query(ex: HttpExchange): Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    /** Part name -> bytes of a multipart/form-data body. */
    private fun multipart(ex: HttpExchange, body: ByteArray): Map<String, ByteArray> {
        val boundary = "--" + ex.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
        if (boundary == "--") throw Fail(422, "Multipart body expected")
        return String(body, Charsets.ISO_8859_1).split(boundary).drop(1).dropLast(1).associate { part ->
            val head = part.substringBefore("\r\n\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
    }

    private fun json(ex: HttpExchange, code: Int, value: Any) = send(ex, code, gson.toJson(value).toByteArray(), "application/json")

    private fun send(ex: HttpExchange, code: Int, body: ByteArray = ByteArray(0), type: String? = null) {
        if (type != null) ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.write(body)
    }

    /** A one-page PDF 1.4 (Helvetica, WinAnsi) with the message, as the residence would print it. */
    private fun pdf(message: Message): ByteArray {
        val lines = listOf(
            "Für: ${message.recipientName.orEmpty()}",
            "Einrichtung: ${message.residence?.name.orEmpty()}",
            "Betreff: ${message.subject}",
            ""
        ) + message.text.lines().flatMap { it.chunked(90).ifEmpty { listOf("") } } + listOf("", "Fotos: ${imagesOf(message.id).size}")
        val escaped = lines.map { line ->
            line.map { if (it.code > 255) '?' else it }.joinToString("").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
        }
        val content = "BT /F1 12 Tf 16 TL 50 800 Td\n" + escaped.joinToString("") { "($it) Tj T*\n" } + "ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Length ${content.length} >>\nstream\n$content\nendstream"
        )
        // One char is one byte (ISO-8859-1), so string lengths are the byte offsets of the xref table.
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, obj -> out.length.also { out.append("${i + 1} 0 obj\n$obj\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(it.toString().padStart(10, '0')).append(" 00000 n \n") }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }
}
