// Stand-in for the broker REST API that the app talks to (network/ApiService.kt): a small in-memory
// HTTP server on 127.0.0.1 for tests and local runs. Accounts come from stubs/accounts.csv; prices are
// a random walk that moves on every quotes call; tokens, watchlists and trades live in memory only.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.*
import java.time.*
import java.time.format.DateTimeFormatter
import java.util.*
import java.util.concurrent.Executors
import kotlin.math.*

class BrokerStub(accountsFile: File = File("stubs/accounts.csv")) {

    private class Account(val login: String, val password: String, val name: String, val deposit: Double) {
        val watchlist = mutableListOf("EUR/USD", "GBP/USD", "USD/JPY", "XAU/USD", "US30")
        val trades = mutableListOf<Trade>()
        val balance: Double get() = deposit + trades.filter { !it.open }.sumOf { it.profit }
    }

    private class Trade(
        val id: Int, val symbol: String, val side: String, val volume: Double, val entry: Double,
        var stopLoss: Double?, var takeProfit: Double?, val startDate: String,
        var open: Boolean = true, var profit: Double = 0.0, var exitPrice: Double? = null, var endDate: String? = null,
    )

    /** A tradable symbol: current bid, spread in points, and its price series (epoch second, price). */
    private class Instrument(val name: String, val category: String, var bid: Double, val digits: Int, val spreadPoints: Int) {
        val point = 10.0.pow(-digits)
        val ask: Double get() = roundTo(bid + spreadPoints * point, digits)
        var times = LongArray(0)
        var prices = DoubleArray(0)
        var size = 0

        fun add(time: Long, price: Double) {
            if (size == times.size) {
                times = times.copyOf(max(1024, size * 2))
                prices = prices.copyOf(times.size)
            }
            times[size] = time
            prices[size] = price
            size++
        }

        fun format(price: Double) = "%.${digits}f".format(Locale.US, price)
    }

    private val lock = Any()
    private val gson = GsonBuilder().serializeNulls().create()
    private val random = Random()
    private val tokens = HashMap<String, Account>()
    private var nextTicket = 1001
    private var server: HttpServer? = null

    private val accounts: Map<String, Account> = run {
        require(accountsFile.isFile) { "Accounts file not found: ${accountsFile.absolutePath}" }
        accountsFile.readLines().map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("#") && !it.startsWith("login,") }
            .map { line ->
                val f = line.split(",").map { it.trim() }
                require(f.size >= 4) { "Bad line in $accountsFile: $line" }
                Account(f[0], f[1], f[2], f[3].toDouble())
            }
            .associateBy { it.login }
    }

    private val instruments: Map<String, Instrument> = listOf(
        Instrument("EUR/USD", "Forex", 1.08500, 5, 12),
        Instrument("GBP/USD", "Forex", 1.27000, 5, 15),
        Instrument("USD/JPY", "Forex", 150.000, 3, 14),
        Instrument("AUD/USD", "Forex", 0.66000, 5, 14),
        Instrument("USD/CAD", "Forex", 1.36000, 5, 18),
        Instrument("USD/CHF", "Forex", 0.90000, 5, 16),
        Instrument("NZD/USD", "Forex", 0.61000, 5, 20),
        Instrument("EUR/JPY", "Forex", 163.000, 3, 22),
        Instrument("GBP/JPY", "Forex", 191.000, 3, 28),
        Instrument("XAU/USD", "Metals", 2300.00, 2, 30),
        Instrument("XAG/USD", "Metals", 27.000, 3, 25),
        Instrument("BTC/USD", "Crypto", 60000.00, 2, 3000),
        Instrument("ETH/USD", "Crypto", 3000.00, 2, 150),
        Instrument("US30", "Indices", 39000.0, 1, 30),
        Instrument("NAS100", "Indices", 18000.0, 1, 20),
    ).associateBy { key(it.name) }

    init {
        // One price every 15 seconds for the last 30 days, so even a one-minute bar has a body and
        // wicks: a seeded random walk, built backwards to end at the start price.
        val points = 30 * 24 * 60 * 4
        val last = Instant.now().epochSecond / 15 * 15
        for (ins in instruments.values) {
            val rnd = Random(ins.name.hashCode().toLong())
            val walk = DoubleArray(points)
            walk[points - 1] = ins.bid
            for (i in points - 1 downTo 1) walk[i - 1] = walk[i] * (1 + STEP * rnd.nextGaussian())
            for (i in 0 until points) ins.add(last - (points - 1 - i) * 15L, walk[i])
        }
    }

    val port: Int get() = server?.address?.port ?: 0

    /** Binds 127.0.0.1:[port] (0 = any free port) and starts serving. */
    fun start(port: Int = 0): BrokerStub {
        check(server == null) { "BrokerStub already started" }
        // Send small responses at once instead of waiting ~40 ms for the client's delayed ACK (Nagle).
        if (System.getProperty("sun.net.httpserver.nodelay") == null) System.setProperty("sun.net.httpserver.nodelay", "true")
        val executor = Executors.newCachedThreadPool { r -> Thread(r, "broker-stub").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            createContext("/") { handle(it) }
            setExecutor(executor)
            start()
        }
        return this
    }

    private fun handle(ex: HttpExchange) {
        try {
            val (status, reply) = try {
                val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                synchronized(lock) { route(ex, body) }
            } catch (e: Exception) {
                400 to message("Bad request: ${e.message ?: e.javaClass.simpleName}")
            }
            val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
            ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.write(bytes)
        } finally {
            ex.close()
        }
    }

    private fun route(ex: HttpExchange, body: String): Pair<Int, Any> {
        val path = ex.requestURI.rawPath.trimEnd('/')
        val query = parseQuery(ex.requestURI.rawQuery)
        val isChart = path.startsWith("/api/chart/") && path.count { it == '/' } == 3
        val endpoint = if (isChart) "/api/chart/*" else path
        val method = ex.requestMethod.uppercase()
        if (ROUTES.none { it.endsWith(" $endpoint") }) return 404 to message("Not found")
        if ("$method $endpoint" !in ROUTES) return 405 to message("Method not allowed")
        val json by lazy { if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject }

        when (endpoint) {
            "/api/login" -> return login(json)
            "/api/quotes" -> return 200 to quotes()
            "/api/chart/*" -> return 200 to chart(decode(path.substringAfterLast('/')), query["timeframe"] ?: "M1")
        }
        val auth = ex.requestHeaders.getFirst("Authorization").orEmpty()
        val token = if (auth.startsWith("Bearer ", ignoreCase = true)) auth.substring(7).trim() else ""
        val account = tokens[token] ?: return 401 to message("Unauthenticated")
        return 200 to when ("$method $endpoint") {
            "GET /api/watchlist" -> watchlist(account)
            "POST /api/watchlist" -> {
                val symbols = json.getAsJsonArray("symbols")?.map { it.asString }.orEmpty()
                account.watchlist.clear()
                account.watchlist.addAll(symbols)
                watchlist(account)
            }
            "GET /api/trades" -> trades(account)
            "POST /api/trade/open" -> openTrade(account, json)
            "POST /api/trade/close" -> closeTrade(account, json)
            "POST /api/trade/modify" -> modifyTrade(account, json)
            else -> history(account, query)
        }
    }

    private fun login(json: JsonObject): Pair<Int, Any> {
        val account = accounts[json.str("login_id").orEmpty()]
        val password = json.str("password").orEmpty()
        if (account == null || password.isEmpty() || password != account.password) return 401 to message("Invalid login or password")
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = account
        val user = mapOf("name" to account.name, "username" to account.login)
        return 200 to mapOf("token" to token, "message" to "Login successful", "user" to user)
    }

    private fun quotes(): Map<String, Any> {
        val now = Instant.now().epochSecond
        for (ins in instruments.values) {
            var step = ins.bid * STEP * random.nextGaussian()
            if (abs(step) < ins.point) step = if (step < 0) -ins.point else ins.point
            ins.bid = roundTo(max(ins.bid + step, ins.point), ins.digits)
            ins.add(max(now, ins.times[ins.size - 1]), ins.bid)
        }
        val time = LocalTime.now().format(TIME)
        val data = instruments.values.groupBy { it.category }.map { (category, list) ->
            val symbols = list.map {
                mapOf("symbol" to it.name, "bid" to it.bid, "ask" to it.ask, "spread" to "${it.spreadPoints}", "time" to time)
            }
            mapOf("category" to category, "symbols" to symbols)
        }
        return mapOf("success" to true, "data" to data)
    }

    private fun chart(symbol: String, timeframe: String): Map<String, Any> {
        val seconds = TIMEFRAMES[timeframe.uppercase()]
        val ins = instruments[key(symbol)]
        if (seconds == null || ins == null) return mapOf("success" to false, "data" to emptyList<Any>())
        // Only the points of the last 100 buckets are needed; the series is in time order.
        val firstTime = (Math.floorDiv(ins.times[ins.size - 1], seconds) - 99) * seconds
        var from = ins.size
        while (from > 0 && ins.times[from - 1] >= firstTime) from--
        val bars = LinkedHashMap<Long, DoubleArray>() // bucket -> open, high, low, close
        for (i in from until ins.size) {
            val p = ins.prices[i]
            val bar = bars.getOrPut(Math.floorDiv(ins.times[i], seconds)) { doubleArrayOf(p, p, p, p) }
            bar[1] = max(bar[1], p)
            bar[2] = min(bar[2], p)
            bar[3] = p
        }
        val data = bars.map { (bucket, v) ->
            mapOf("time" to bucket * seconds, "open" to roundTo(v[0], ins.digits), "high" to roundTo(v[1], ins.digits),
                "low" to roundTo(v[2], ins.digits), "close" to roundTo(v[3], ins.digits))
        }
        return mapOf("success" to true, "data" to data)
    }

    private fun watchlist(account: Account) = mapOf("success" to true, "watchlist" to account.watchlist.toList())

    private fun trades(account: Account): Map<String, Any> {
        val open = account.trades.filter { it.open }
        val floating = open.associateWith { floatingProfit(it) }
        val balance = account.balance
        val margin = open.sumOf { it.volume * contractSize(it.symbol) * closingPrice(it) / LEVERAGE }
        return mapOf("success" to true, "balance" to roundTo(balance, 2), "equity" to roundTo(balance + floating.values.sum(), 2),
            "margin" to roundTo(margin, 2), "open_positions" to open.map { tradeJson(it, floating.getValue(it)) },
            "closed_positions" to account.trades.filter { !it.open }.map { tradeJson(it, it.profit) })
    }

    private fun openTrade(account: Account, json: JsonObject): Map<String, Any> {
        val symbol = json.str("symbol").orEmpty()
        val ins = instruments[key(symbol)] ?: return result(false, "Unknown symbol $symbol")
        val side = json.str("type").orEmpty().lowercase()
        if (side != "buy" && side != "sell") return result(false, "Invalid type ${json.str("type")}, expected buy or sell")
        val volume = json.num("volume") ?: 0.0
        if (!(volume > 0 && volume.isFinite())) return result(false, "Invalid volume")
        val price = if (side == "buy") ins.ask else ins.bid
        val trade = Trade(nextTicket++, ins.name, side, volume, price, json.num("stop_loss"), json.num("take_profit"), now())
        account.trades.add(trade)
        return result(true, "Order #${trade.id} $side $volume ${ins.name} at ${ins.format(price)}")
    }

    private fun findOpen(account: Account, ticket: Int) = account.trades.find { it.id == ticket && it.open }

    private fun closeTrade(account: Account, json: JsonObject): Map<String, Any> {
        val ticket = json.num("ticket")?.toInt() ?: 0
        val trade = findOpen(account, ticket) ?: return result(false, "Unknown ticket $ticket")
        trade.exitPrice = json.num("exit_price") ?: closingPrice(trade)
        trade.profit = json.num("profit") ?: floatingProfit(trade)
        trade.endDate = now()
        trade.open = false
        return result(true, "Position #$ticket closed, profit ${"%.2f".format(Locale.US, trade.profit)}")
    }

    private fun modifyTrade(account: Account, json: JsonObject): Map<String, Any> {
        val ticket = json.num("ticket")?.toInt() ?: 0
        val trade = findOpen(account, ticket) ?: return result(false, "Unknown ticket $ticket")
        trade.stopLoss = json.num("stop_loss")
        trade.takeProfit = json.num("take_profit")
        return result(true, "Position #$ticket modified")
    }

    private fun history(account: Account, q: Map<String, String>): Map<String, Any> {
        val symbol = q["symbol"]?.takeIf { it.isNotBlank() }?.let { key(it) }
        val from = q["date_from"]?.takeIf { it.isNotBlank() }
        val to = q["date_to"]?.takeIf { it.isNotBlank() }
        val order: Comparator<Trade> = when (q["sort"]) {
            "open_time_desc" -> compareByDescending { it.startDate }
            "profit_desc" -> compareByDescending { it.profit }
            else -> compareByDescending { it.endDate }
        }
        val rows = account.trades.filter { t ->
            val end = t.endDate.orEmpty()
            !t.open && (symbol == null || key(t.symbol) == symbol) &&
                (from == null || end >= from) && (to == null || end <= to)
        }.sortedWith(order.thenByDescending { it.id })
        val perPage = q["per_page"]?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val page = q["page"]?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        val skip = min((page - 1L) * perPage, rows.size.toLong()).toInt()
        val totals = mapOf("profit" to roundTo(rows.sumOf { it.profit }, 2), "deposit" to account.deposit,
            "swap" to 0.0, "commission" to 0.0, "balance" to roundTo(account.balance, 2))
        val pagination = mapOf("current_page" to page, "last_page" to max(1, (rows.size + perPage - 1) / perPage),
            "per_page" to perPage, "total" to rows.size)
        return mapOf("success" to true, "totals" to totals, "pagination" to pagination,
            "data" to rows.drop(skip).take(perPage).map { tradeJson(it, it.profit) })
    }

    /** Price a position would close at now: bid for a buy, ask for a sell. */
    private fun closingPrice(t: Trade): Double {
        val ins = instruments.getValue(key(t.symbol))
        return if (t.side == "buy") ins.bid else ins.ask
    }

    private fun floatingProfit(t: Trade): Double {
        val diff = if (t.side == "buy") closingPrice(t) - t.entry else t.entry - closingPrice(t)
        return roundTo(diff * t.volume * contractSize(t.symbol), 2)
    }

    private fun tradeJson(t: Trade, profit: Double): Map<String, Any?> = linkedMapOf(
        "id" to t.id, "symbol" to t.symbol, "trade_option" to t.side, "quantity" to t.volume,
        "entry_price" to t.entry, "stop_loss" to t.stopLoss, "take_profit" to t.takeProfit,
        "is_open" to if (t.open) "1" else "0", "profit" to profit, "start_date" to t.startDate,
        "exit_price" to t.exitPrice, "end_date" to t.endDate, "created_at" to t.startDate,
    )

    private fun result(success: Boolean, text: String) = mapOf("success" to success, "message" to text)

    private fun message(text: String) = mapOf("message" to text)

    private fun now() = LocalDateTime.now().format(DATE_TIME)

    companion object {
        private const val STEP = 0.0002 // relative size of one random-walk step
        private const val LEVERAGE = 100.0
        private val DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        private val TIME = DateTimeFormatter.ofPattern("HH:mm:ss")
        private val TIMEFRAMES = mapOf("M1" to 60L, "M5" to 300L, "M15" to 900L, "M30" to 1800L,
            "H1" to 3600L, "H4" to 14400L, "D1" to 86400L)
        private val ROUTES = setOf("POST /api/login", "GET /api/quotes", "GET /api/chart/*", "GET /api/watchlist",
            "POST /api/watchlist", "GET /api/trades", "POST /api/trade/open", "POST /api/trade/close",
            "POST /api/trade/modify", "GET /api/history")

        /** Runs the stub standalone: port from args[0] (default 8080), accounts file from args[1]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = BrokerStub(File(args.getOrNull(1) ?: "stubs/accounts.csv")).start(args.getOrNull(0)?.toInt() ?: 8080)
            println("Broker stub listening on http://127.0.0.1:${stub.port}/")
            Thread.currentThread().join()
        }
    }
}

/** "EURUSD", "eurusd" and "EUR/USD" all name the same symbol. */
private fun key(symbol: String) = symbol.replace("/", "").uppercase()

private fun roundTo(x: Double, digits: Int): Double = 10.0.pow(digits).let { Math.round(x * it) / it }

private fun contractSize(symbol: String): Double {
    val s = key(symbol)
    return when {
        listOf("BTC", "ETH", "XRP", "LTC").any { it in s } -> 1.0
        "XAU" in s || "GOLD" in s -> 100.0
        "XAG" in s || "SILVER" in s -> 5000.0
        listOf("US3", "NAS", "UK1", "GER").any { s.startsWith(it) } -> 1.0
        else -> 100000.0
    }
}

private fun decode(segment: String): String = URLDecoder.decode(segment.replace("+", "%2B"), Charsets.UTF_8)

private fun parseQuery(raw: String?): Map<String, String> =
    raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore("="), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter("=", ""), Charsets.UTF_8)
    }

private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

private fun JsonObject.num(name: String): Double? = get(name)?.takeUnless { it.isJsonNull }?.asDouble
