// Stand-in for the app's backend servers (account/token, user settings, uploads, role publish info and role
// packages, home page, update check, stats upload), which can't be had here. It runs in process on the JDK's
// HttpServer; the app reaches it through the "interactive.server" setting (BuildArgsServiceImpl). What it answers
// comes from what was sent and from its data folder (stubs/backend/data by default).
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Properties
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class BackendServer(
    /** Read-only data: roles/<id>/..., h5/, privacy/, app/update.properties. */
    val dataDir: File = File(System.getProperty(DATA_PROPERTY) ?: "stubs/backend/data"),
    /** Where uploaded files, feedback and stats batches are written. */
    val storeDir: File = File(System.getProperty("java.io.tmpdir"), "backend-store-" + UUID.randomUUID()),
    private val accessTtlSeconds: Int = 7200,
    private val refreshTtlSeconds: Int = 30 * 24 * 3600,
) {
    class User(val userId: String, val ssoid: String, var name: String?, var avatar: String?) {
        /** The account's open id is its system-account ssoid (the app compares the two to tell a user change). */
        val openid: String = ssoid
        var settings: JsonObject? = null
        var roleId: Int? = null
        var petName: String? = null
    }

    /** One sign-in of a user on a device: its token pair. [revokedBy] is set when another device signed in. */
    class Session(val user: User, val deviceId: String, val access: String, val refresh: String, val issued: Long) {
        @Volatile var accessExpired = false
        @Volatile var closed = false
        @Volatile var revokedBy: String? = null
    }

    private val gson = Gson()
    private val users = ConcurrentHashMap<String, User>()
    private val byAccess = ConcurrentHashMap<String, Session>()
    private val byRefresh = ConcurrentHashMap<String, Session>()
    private val ids = AtomicInteger()
    private var server: HttpServer? = null

    /** Every request received, as "METHOD path" (what the app called, in order). */
    val requests: MutableList<String> = CopyOnWriteArrayList()
    /** The JSON arrays posted to the stats routes, one entry per batch. */
    val statBatches: MutableList<String> = CopyOnWriteArrayList()

    private val trackRoutes = TrackRoutes(this)

    val port: Int get() = server!!.address.port
    /** The base URL to give the app (ends with '/'). */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(port: Int = 0): BackendServer {
        storeDir.mkdirs()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { ex ->
                try { serve(ex) } catch (e: Exception) {
                    runCatching { send(ex, 500, """{"ret":500,"msg":"${e.javaClass.simpleName}"}""") }
                } finally { ex.close() }
            }
            executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Lets every access token issued so far run out (as time would); refresh tokens stay valid. */
    fun expireAccessTokens() = byAccess.values.forEach { it.accessExpired = true }

    fun user(ssoid: String): User? = users[ssoid]

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        requests += "${ex.requestMethod} $path"
        val q = query(ex.requestURI.rawQuery)
        val post = ex.requestMethod == "POST"
        when {
            trackRoutes.serve(ex, path, q) -> Unit
            path == "/api/privacyAgreement" -> ok(ex, JsonObject().apply {
                addProperty("privacyPolicy", fileUrl("privacy/privacy_policy.html"))
                addProperty("userAgreement", fileUrl("privacy/user_agreement.html"))
            })
            path == "/api/login/simple-auth" && post -> simpleAuth(ex)
            path == "/api/login/refresh" && post -> refresh(ex)
            path == "/api/userResourceInfo" -> authed(ex) { userResourceInfo(ex, it) }
            path == "/api/user/settings" && post -> authed(ex) { s ->
                val body = readJson(ex) ?: return@authed fail(ex, 400, "bad settings")
                s.user.settings = body
                // Role id 0 is the app's "no role" (its default switch status carries it): it keeps the chosen role.
                body.get("roleId")?.takeUnless { it.isJsonNull }?.asInt?.takeIf { it > 0 }?.let { s.user.roleId = it }
                ok(ex, null)
            }
            path == "/api/user/settings" -> authed(ex) { s ->
                ok(ex, s.user.settings ?: defaultSettings())
            }
            path == "/api/user/pet/name" && post -> authed(ex) { s ->
                val body = readJson(ex)
                val name = body?.get("petName")?.asString
                if (name.isNullOrBlank()) return@authed fail(ex, 400, "petName missing")
                s.user.petName = name
                body.get("roleId")?.asString?.toIntOrNull()?.let { s.user.roleId = it }
                ok(ex, null)
            }
            path == "/api/app/resource/upload2" && post -> upload(ex)
            path == "/api/app/feedback" && post -> {
                val body = readJson(ex) ?: return fail(ex, 400, "bad feedback")
                if (body.get("content")?.asString.isNullOrBlank()) return fail(ex, 400, "content missing")
                File(storeDir, "feedback.jsonl").appendText(body.toString() + "\n")
                ok(ex, null)
            }
            path == "/api/app/checkUpdate" -> checkUpdate(ex)
            path == "/api/marketing/v2/domain-whitelist-config" && post -> {
                val country = readJson(ex)?.get("countryCode")?.takeUnless { it.isJsonNull }?.asString.orEmpty()
                val list = dataFile("domain-whitelist/$country.json").takeIf { country.isNotBlank() && it.isFile }
                    ?.let { JsonParser.parseString(it.readText()) }
                    ?: JsonParser.parseString("""{"domainWhitelist":[],"packageBlacklist":[]}""")
                send(ex, 200, gson.toJson(JsonObject().apply { addProperty("success", true); add("data", list) }))
            }
            path.startsWith("/taskwall") -> {
                val f = dataFile("taskwall/index.html")
                if (f.isFile) send(ex, 200, f.readBytes(), "text/html; charset=utf-8") else send(ex, 404, "not found")
            }
            path == "/api/role/getRolePublishInfo" -> authed(ex) { rolePublishInfo(ex, q) }
            path == "/api/role/getDecorationPackIds" -> {
                val role = q["roleId"]?.toIntOrNull()?.let { roleDir(it) } ?: return fail(ex, 404, "no such role")
                ok(ex, gson.toJsonTree(decorations(role)))
            }
            path.startsWith("/track/") && post -> {
                val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                val batch = runCatching { JsonParser.parseString(body).asJsonArray }.getOrNull()
                if (batch == null) send(ex, 400, """{"code":400,"msg":"not a JSON array"}""")
                else {
                    statBatches += batch.toString()
                    File(storeDir, "stats.jsonl").appendText(batch.toString() + "\n")
                    send(ex, 200, """{"code":200,"msg":"${batch.size()} events"}""")
                }
            }
            path.startsWith("/files/") && !path.contains("..") -> {
                val rel = path.removePrefix("/files/")
                val f = dataFile(rel)
                if (!f.isFile) return send(ex, 404, "not found")
                val type = when (f.extension) {
                    "html" -> "text/html; charset=utf-8"; "json" -> "application/json"; "zip" -> "application/zip"
                    else -> "application/octet-stream"
                }
                // A HEAD request (the app asks a file's size so) gets the length and no body.
                if (ex.requestMethod == "HEAD") ex.responseHeaders.set("Content-Length", f.length().toString())
                send(ex, 200, if (ex.requestMethod == "HEAD") ByteArray(0) else f.readBytes(), type)
            }
            else -> send(ex, 404, """{"ret":404,"msg":"no route $path"}""")
        }
    }

    private fun simpleAuth(ex: HttpExchange) {
        val deviceId = ex.requestHeaders.getFirst("Device-Id")
        val body = readJson(ex)
        val ssoid = body?.get("ssoid")?.takeUnless { it.isJsonNull }?.asString
        val sysToken = body?.get("token")?.takeUnless { it.isJsonNull }?.asString
        if (deviceId.isNullOrBlank() || ssoid.isNullOrBlank() || sysToken.isNullOrBlank()) {
            return fail(ex, 40001, "sign-in needs Device-Id, ssoid and token")
        }
        var isNew = false
        val user = users.computeIfAbsent(ssoid) { isNew = true; User("u" + ids.incrementAndGet(), ssoid, null, null) }
        body.get("userName")?.takeUnless { it.isJsonNull }?.let { user.name = it.asString }
        body.get("avatarUrl")?.takeUnless { it.isJsonNull }?.let { user.avatar = it.asString }
        // One device per account: a sign-in ends the sessions of this user elsewhere (they then get 40105).
        byAccess.values.filter { it.user === user }.forEach {
            if (it.deviceId == deviceId) it.closed = true else it.revokedBy = deviceId
        }
        ok(ex, accountRsp(newSession(user, deviceId), isNew))
    }

    private fun refresh(ex: HttpExchange) {
        val s = ex.requestHeaders.getFirst("Refresh-Token")?.let { byRefresh[it] }
        val old = bearer(ex)
        if (s == null || s.closed || old != s.access) return fail(ex, 40101, "unknown refresh token")
        if (s.revokedBy != null) return fail(ex, 40105, "account signed in on another device")
        if (System.currentTimeMillis() > s.issued + refreshTtlSeconds * 1000L) return fail(ex, 40102, "refresh token expired")
        s.closed = true
        ok(ex, accountRsp(newSession(s.user, s.deviceId), false))
    }

    private fun newSession(user: User, deviceId: String): Session {
        val s = Session(user, deviceId, UUID.randomUUID().toString(), UUID.randomUUID().toString(), System.currentTimeMillis())
        byAccess[s.access] = s
        byRefresh[s.refresh] = s
        return s
    }

    private fun accountRsp(s: Session, isNew: Boolean) = JsonObject().apply {
        addProperty("accessToken", s.access)
        addProperty("accessTokenExpiresIn", accessTtlSeconds)
        addProperty("refreshToken", s.refresh)
        addProperty("refreshTokenExpiresIn", refreshTtlSeconds)
        addProperty("tokenType", "Bearer")
        addProperty("userId", s.user.userId)
        addProperty("username", s.user.name)
        addProperty("openid", s.user.openid)
        addProperty("avatar", s.user.avatar)
        addProperty("isNewUser", isNew)
        addProperty("newUser", isNew)
    }

    /** Runs [block] for a valid access token; else answers HTTP 210 (40105 when another device took the account). */
    private fun authed(ex: HttpExchange, block: (Session) -> Unit) {
        val s = bearer(ex)?.let { byAccess[it] }
        when {
            s == null -> send(ex, 210, """{"ret":210,"msg":"no valid token"}""")
            s.revokedBy != null -> send(ex, 210, """{"ret":40105,"msg":"account signed in on another device"}""")
            s.closed || s.accessExpired ||
                System.currentTimeMillis() > s.issued + accessTtlSeconds * 1000L -> send(ex, 210, """{"ret":210,"msg":"token expired"}""")
            else -> block(s)
        }
    }

    private fun userResourceInfo(ex: HttpExchange, s: Session) {
        val u = s.user
        val st = u.settings ?: defaultSettings()
        fun flag(k: String) = st?.get(k)?.takeUnless { it.isJsonNull }?.asBoolean ?: false
        val dto = JsonObject().apply {
            u.roleId?.let { addProperty("roleId", it) }
            addProperty("autoCleanEnabled", flag("autoCleanCache"))
            addProperty("autoUpdateEnabled", flag("autoUpdateResource"))
            addProperty("hapticEnabled", flag("sensorEnable"))
            addProperty("isPetEnabled", flag("pendantEnable"))
            addProperty("isThemeEnabled", flag("desktopEnable"))
            addProperty("lockscreenWidgetEnabled", flag("lockscreenEntrance"))
            addProperty("settingsJson", st?.toString() ?: "{}")
            addProperty("showPhoneUsageEnabled", flag("remindUseTime"))
            addProperty("showWeatherEnabled", flag("remindWeather"))
        }
        // New until the account has saved settings or chosen a role.
        val isNew = if (u.roleId == null && u.settings == null) 1 else 0
        ok(ex, JsonObject().apply {
            addProperty("h5Url", fileUrl("h5/index.html"))
            addProperty("isNew", isNew)
            add("userSystemSettingsDTO", dto)
        })
    }

    private fun upload(ex: HttpExchange) {
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (!type.startsWith("multipart/") || boundary.isEmpty()) return fail(ex, 400, "multipart body expected")
        val parts = multipart(ex.requestBody.readBytes(), boundary)
        val (headers, bytes) = parts.firstOrNull { it.first.contains("filename=") } ?: return fail(ex, 400, "no file part")
        val name = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)?.substringAfterLast('/')
            ?.ifBlank { null } ?: "file"
        val rel = "uploads/" + UUID.randomUUID().toString().take(8) + "-" + name
        File(storeDir, rel).apply { parentFile.mkdirs() }.writeBytes(bytes)
        ok(ex, gson.toJsonTree("${baseUrl}files/$rel"))
    }

    private fun checkUpdate(ex: HttpExchange) {
        val p = props(dataFile("app/update.properties"))
        val h = ex.requestHeaders
        val app = h.getFirst("appVersionCode")?.toIntOrNull() ?: 0
        val theme = h.getFirst("themeVersionCode")?.toIntOrNull() ?: 0
        fun n(k: String) = p.getProperty(k)?.trim()?.toIntOrNull() ?: 0
        ok(ex, JsonObject().apply {
            addProperty("forceUpdate", app < n("minVersionCode"))
            addProperty("suggestUpdate", app < n("versionCode"))
            addProperty("forceThemeUpdate", theme < n("minThemeVersionCode"))
            addProperty("suggestThemeUpdate", theme < n("themeVersionCode"))
            addProperty("versionDesc", p.getProperty("versionDesc"))
        })
    }

    /**
     * A role's publish info: roles/<id>/role.properties (version, pkgFlag, decorations), config.json (the role
     * config; its relative resource urls point into package/) and the package: resource_<formatType>.zip or
     * resource.zip when the folder holds one, else a zip of its package/ folder.
     */
    private fun rolePublishInfo(ex: HttpExchange, q: Map<String, String>) {
        val roleId = q["roleId"]?.toIntOrNull() ?: return fail(ex, 400, "roleId missing")
        val dir = roleDir(roleId) ?: return fail(ex, 404, "no such role $roleId")
        val p = props(File(dir, "role.properties"))
        val zip = rolePackage(roleId, q["formatType"].orEmpty()) ?: return fail(ex, 404, "role $roleId has no package")
        val config = File(dir, "config.json").takeIf { it.isFile }?.let {
            absolutize(JsonParser.parseString(it.readText()), fileUrl("roles/$roleId/package/")).toString()
        }
        ok(ex, JsonObject().apply {
            addProperty("roleVersion", p.getProperty("version")?.trim()?.toIntOrNull() ?: 0)
            addProperty("resourceUrl", fileUrl(zip.relativeTo(if (zip.startsWith(storeDir)) storeDir else dataDir).invariantSeparatorsPath))
            addProperty("resourceMd5", md5(zip))
            addProperty("pkgFlag", p.getProperty("pkgFlag"))
            addProperty("statePackagesText", config)
            add("packageIds", gson.toJsonTree(decorations(dir)))
        })
    }

    /** The package file of a role (see [rolePublishInfo]); a zip made of package/ is kept under storeDir. */
    fun rolePackage(roleId: Int, format: String = ""): File? {
        val dir = roleDir(roleId) ?: return null
        File(dir, "resource_$format.zip").takeIf { format.isNotEmpty() && it.isFile }?.let { return it }
        File(dir, "resource.zip").takeIf { it.isFile }?.let { return it }
        val pkg = File(dir, "package").takeIf { it.isDirectory } ?: return null
        val out = File(storeDir, "built/roles/$roleId/resource.zip")
        synchronized(this) {
            if (!out.isFile) {
                out.parentFile.mkdirs()
                ZipOutputStream(out.outputStream()).use { z ->
                    pkg.walkTopDown().filter { it.isFile }.sortedBy { it.path }.forEach { f ->
                        z.putNextEntry(ZipEntry(f.relativeTo(pkg).invariantSeparatorsPath).apply { time = 0 })
                        f.inputStream().use { it.copyTo(z) }
                        z.closeEntry()
                    }
                }
            }
        }
        return out
    }

    /** Makes every relative "url" of the role config absolute under [base]. */
    private fun absolutize(e: com.google.gson.JsonElement, base: String): com.google.gson.JsonElement {
        if (e.isJsonArray) e.asJsonArray.forEach { absolutize(it, base) }
        if (e.isJsonObject) e.asJsonObject.entrySet().forEach { entry ->
            val v = entry.value
            if (entry.key == "url" && v.isJsonPrimitive && !v.asString.contains("://")) entry.setValue(JsonPrimitive(base + v.asString))
            else absolutize(v, base)
        }
        return e
    }

    private fun roleDir(id: Int) = listOf(storeDir, dataDir).map { File(it, "roles/$id") }.firstOrNull { it.isDirectory }

    /** data/user/default_settings.json: the settings of an account that has sent none. */
    private fun defaultSettings(): JsonObject? =
        dataFile("user/default_settings.json").takeIf { it.isFile }?.let { JsonParser.parseString(it.readText()).asJsonObject }

    /** A file of the data folder; the same path under storeDir (written by a test, say) takes its place. */
    fun dataFile(rel: String): File = File(storeDir, rel).takeIf { it.isFile } ?: File(dataDir, rel)

    private fun decorations(dir: File): List<Int> =
        props(File(dir, "role.properties")).getProperty("decorations").orEmpty()
            .split(',').mapNotNull { it.trim().toIntOrNull() }

    /** Ids of the role packages in the data folder. */
    fun roleIds(): List<Int> =
        listOf(storeDir, dataDir).flatMap { File(it, "roles").listFiles()?.toList().orEmpty() }
            .mapNotNull { it.name.toIntOrNull() }.distinct().sorted()

    private fun fileUrl(rel: String) = "${baseUrl}files/$rel"

    private fun ok(ex: HttpExchange, data: com.google.gson.JsonElement?) = send(ex, 200, JsonObject().apply {
        addProperty("ret", 0); add("data", data); addProperty("msg", "")
    }.let { gson.toJson(it) })

    private fun fail(ex: HttpExchange, code: Int, msg: String) =
        send(ex, 200, gson.toJson(JsonObject().apply { addProperty("ret", code); addProperty("msg", msg) }))

    private fun send(ex: HttpExchange, status: Int, text: String) =
        send(ex, status, text.toByteArray(), "application/json; charset=utf-8")

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun readJson(ex: HttpExchange): JsonObject? =
        runCatching { JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject }.getOrNull()

    private fun bearer(ex: HttpExchange): String? =
        ex.requestHeaders.getFirst("Authorization")?.trim()?.split(' ')?.lastOrNull()?.ifBlank { null }

    companion object {
        /** The setting that points the app at a server: its base URL, read by BuildArgsServiceImpl. */
        const val URL_PROPERTY = "interactive.server"
        /** Optional: another data folder. */
        const val DATA_PROPERTY = "interactive.server.data"

        private var shared: BackendServer? = null

        /**
         * The one server of this JVM (started on first call), with the setting pointing at it. The app's services
         * keep the base URL they were first made with, so a test calls this before the app is first created (or the
         * run sets the setting to a local port beforehand: the server then listens there).
         */
        @JvmStatic
        @Synchronized
        fun shared(): BackendServer = shared ?: BackendServer().start(presetPort()).also {
            shared = it
            System.setProperty(URL_PROPERTY, it.baseUrl)
        }

        /** The port of a setting given beforehand for this machine (e.g. -Dinteractive.server=http://127.0.0.1:18080/), else 0. */
        private fun presetPort(): Int = System.getProperty(URL_PROPERTY)?.let { runCatching { java.net.URI(it) }.getOrNull() }
            ?.takeIf { it.host == "127.0.0.1" || it.host == "localhost" }?.port?.takeIf { it > 0 } ?: 0

        /** Runs the server on its own: `BackendServer [port]`; prints the base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val s = BackendServer().start(args.firstOrNull()?.toInt() ?: 8080)
            println("backend: ${s.baseUrl}  (-D$URL_PROPERTY=${s.baseUrl})")
        }

        fun md5(f: File) = MessageDigest.getInstance("MD5").digest(f.readBytes()).joinToString("") { "%02x".format(it) }

        private fun props(f: File) = Properties().apply { if (f.isFile) f.reader().use { load(it) } }

        private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

        /** Splits a multipart/form-data body into (part headers, part bytes). */
        private fun multipart(body: ByteArray, boundary: String): List<Pair<String, ByteArray>> {
            val delim = "--$boundary".toByteArray()
            val out = ArrayList<Pair<String, ByteArray>>()
            var i = indexOf(body, delim, 0)
            while (i >= 0) {
                val start = i + delim.size + 2 // skip CRLF after the delimiter
                val next = indexOf(body, delim, start)
                if (next < 0 || start > body.size) break
                val part = body.copyOfRange(start, next - 2) // drop CRLF before the next delimiter
                val sep = indexOf(part, "\r\n\r\n".toByteArray(), 0)
                if (sep >= 0) out += String(part, 0, sep, Charsets.UTF_8) to part.copyOfRange(sep + 4, part.size)
                i = next
            }
            return out
        }

        private fun indexOf(a: ByteArray, b: ByteArray, from: Int): Int {
            outer@ for (i in from..a.size - b.size) {
                for (j in b.indices) if (a[i + j] != b[j]) continue@outer
                return i
            }
            return -1
        }
    }
}
