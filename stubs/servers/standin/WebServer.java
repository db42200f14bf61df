// Stand-in: the HTTP server on 127.0.0.1:80, in place of the app's web API (api.radiodev.example), the lyrics
// server, the Shoutcast and Icecast directories and StreamTheWorld provisioning. It dispatches on the path only.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;

final class WebServer {

    private static final String API = "/IndianRadios/Tamilradio/v1_0_0/";
    private static final String TUNEIN = "/sbin/tunein-station.pls";
    private static final String ABSOLUTE_TUNEIN = "http://yp.shoutcast.example" + TUNEIN;
    private static final List<String> GENRES = List.of("Alternative", "Bollywood", "Classical", "Devotional", "Film",
            "Jazz", "Pop", "Rock", "Tamil", "Telugu");
    private static final Set<String> USER_ADDED = Set.of("kovai_mp3", "madurai_mp3");
    private static final Set<String> STREAMTHEWORLD_MOUNTS = Set.of("TAMILSTW");
    private static final List<Song> SONGS = List.of(
            new Song(1, "Arun Vel", "Kaalai Thendral", "Stand-in Melodies", List.of(
                    "Morning wind across the paddy field",
                    "Carries the tune my mother used to hum",
                    "Kaalai thendral, stay a little while",
                    "The sun is waiting just behind the hill")),
            new Song(2, "Meena Ravi", "Mazhai Saaral", "Stand-in Melodies", List.of(
                    "Rain on the tin roof keeping time",
                    "Puddles full of borrowed sky",
                    "Mazhai saaral, wash the dust away")),
            new Song(3, "Selvan Raj", "Kadal Alai", "Stand-in Melodies", List.of(
                    "The waves come in with nothing to say",
                    "They leave their shells and run away",
                    "Kadal alai, I will wait on the shore")),
            new Song(4, "Priya Das", "Vennila Paattu", "", List.of(
                    "She said \"the moon will find you\"",
                    "Vennila paattu, sing me home")));

    private record Reply(int status, String type, String body) {
    }

    private record Song(int id, String artist, String title, String album, List<String> lines) {
    }

    private final HttpServer server;
    private final ExecutorService pool;

    private WebServer(HttpServer server, ExecutorService pool) {
        this.server = server;
        this.pool = pool;
    }

    static WebServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        ExecutorService pool = Executors.newCachedThreadPool(task -> StandIns.daemon("standin-web", task));
        server.setExecutor(pool);
        server.createContext("/", WebServer::handle);
        // started from a daemon thread, so that the server's dispatcher thread is a daemon thread too
        Thread starter = StandIns.daemon("standin-web-start", server::start);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return new WebServer(server, pool);
    }

    void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> parameters = parameters(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                // Body pairs are added with putIfAbsent, so a key sent both in the query and in
                // the form body keeps its query value: ?devid=a with body devid=b gives devid a.
                parameters(new String(body, StandardCharsets.UTF_8)).forEach(parameters::putIfAbsent);
            }
            Reply reply;
            try {
                reply = route(exchange.getRequestURI().getPath(), parameters);
            } catch (IOException | RuntimeException e) {
                reply = new Reply(500, "text/plain", "stand-in error: " + e);
            }
            byte[] bytes = reply.body().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.type());
            exchange.sendResponseHeaders(reply.status(), bytes.length); // every body is non-empty
            exchange.getResponseBody().write(bytes);
        } finally {
            exchange.close();
        }
    }

    private static Reply route(String path, Map<String, String> p) throws IOException {
        return switch (path) {
            case API + "radioapi.php" -> register(p);
            case API + "buglogger.php" -> bugReport(p);
            case API + "channellogger.php" -> {
                StandIns.recordChannelLog(p);
                yield text("ok");
            }
            // A bounty is only for a device that the server has registered.
            case API + "bountys.php" -> xml("<bountys>" + (StandIns.registeredDevices().contains(p.get("devid"))
                    ? "<bounty>" + escape("Bounty for device " + p.get("devid")
                    + ": listen to 5 stations this week and win a Tamil Radio T-shirt") + "</bounty>" : "") + "</bountys>");
            case API + "lyricsites.xml" -> xml("<servers><server name=\"Stand-in Lyrics\""
                    + " location=\"http://lyrics.radiodev.example/lyrics\" edit=\"http://lyrics.radiodev.example/edit\""
                    + " siteurl=\"http://lyrics.radiodev.example/site\"/></servers>");
            case API + "searchapis/search.php" -> xml(stationList(ABSOLUTE_TUNEIN, search(p)));
            case API + "searchapis/userpopulated.php" ->
                    xml(stationList(ABSOLUTE_TUNEIN, Station.ALL.stream().filter(s -> USER_ADDED.contains(s.mount()))));
            case "/IndianRadios/Tamilradio/channelXmlFiles/Tamilradio_channels.xml" -> xml(channelList());
            case "/CountryRadios/datalogging/Logging.xml" -> xml("<logging><radio radioname=\"Tamilradio\" logvalue=\"1\"/>"
                    + "<radio radioname=\"TeluguRadio\" logvalue=\"0\"/></logging>");
            case "/sbin/newxml.phtml" -> shoutcastDirectory(p);
            case TUNEIN -> tunein(p);
            case "/player/livestream" -> streamTheWorld(p.get("mount"));
            case "/lyrics" -> lyrics(p);
            // A stream on port 80 whose path has a colon (the body stands in for its audio).
            case "/live:tamil" -> new Reply(200, "audio/mpeg", "stand-in audio");
            case "/edit", "/site" -> new Reply(200, "text/html",
                    "<html><head><title>Stand-in Lyrics</title></head><body><p>Stand-in lyrics site</p></body></html>");
            default -> {
                if (path.startsWith("/by_format/")) {
                    yield icecast(byFormat(path.substring("/by_format/".length())));
                } else if (path.equals("/by_genre/80s")) {
                    // A station whose listen link is empty, above one that plays.
                    Reply kovai = icecast(s -> s.mount().equals("kovai_mp3"));
                    yield new Reply(200, kovai.type(), kovai.body().replace("<table class=\"servers\">\n",
                            "<table class=\"servers\">\n<tr class=\"station\"><td class=\"name\">Lost Link FM</td>"
                            + "<td class=\"format\">MP3</td><td class=\"listen\"><a href=\"\">Listen</a></td></tr>\n"));
                } else if (path.startsWith("/by_genre/")) {
                    String genre = path.substring("/by_genre/".length());
                    yield icecast(s -> s.genre().equalsIgnoreCase(genre));
                }
                yield notFound();
            }
        };
    }

    // ---- app server

    private static Reply register(Map<String, String> p) {
        String request = p.getOrDefault("request", "register");
        String devid = p.getOrDefault("devid", "");
        String result = "Error";
        int code;
        String description;
        if (!request.equals("register")) {
            code = 3;
            description = "Unknown request";
        } else if (devid.isEmpty()) {
            code = 2;
            description = "No device id";
        } else if (StandIns.registerDevice(devid)) {
            result = "ok";
            code = 0;
            description = "Registered";
        } else {
            code = 1;
            description = "Device already registered";
        }
        return xml("<response><requesttype>" + escape(request) + "</requesttype><result>" + result + "</result>"
                + "<code>" + code + "</code><description>" + description + "</description>"
                + "<versionresult>latest</versionresult><updateurl></updateurl>"
                + "<displaymsg>Welcome to Tamil Radio</displaymsg><continuectrl>1</continuectrl></response>");
    }

    private static Reply bugReport(Map<String, String> p) {
        StandIns.recordBugReport(p);
        boolean complete = Stream.of("type", "subject", "summary", "devid")
                .allMatch(key -> !p.getOrDefault(key, "").isEmpty());
        return text(complete ? "success" : "error");
    }

    private static Stream<Station> search(Map<String, String> p) {
        String text = p.get("search");
        String genre = p.get("genre");
        // A missing or unparsable br makes number return -1, which is raised to 0, so every
        // bitrate passes. With br=96, only the 128 and 96 kbps stations remain: Tamil Hits FM,
        // Chennai Melody and Tamil World Radio.
        int minKbps = Math.max(0, number(p.get("br")));
        return Station.ALL.stream()
                .filter(s -> text == null || contains(s.name(), text) || contains(s.genre(), text))
                .filter(s -> genre == null || s.genre().equalsIgnoreCase(genre))
                .filter(s -> s.kbps() >= minKbps);
    }

    // ---- Shoutcast directory

    private static Reply shoutcastDirectory(Map<String, String> p) {
        String genre = p.get("genre");
        // Bollywood: every station, then each again without a bitrate, as some directory entries come.
        if ("Bollywood".equals(genre)) {
            String rated = stationList(TUNEIN, Station.ALL.stream());
            String rows = rated.substring(rated.indexOf("<station "), rated.lastIndexOf("</stationlist>"));
            return xml(rated.replace("</stationlist>", rows.replaceAll(" br=\"\\d+\"", " br=\"\"") + "</stationlist>"));
        }
        if (genre != null) {
            return xml(stationList(TUNEIN, Station.ALL.stream().filter(s -> s.genre().equalsIgnoreCase(genre))));
        }
        if (p.containsKey("popular")) {
            return xml(stationList(TUNEIN, Station.ALL.stream().filter(s -> s.listeners() >= 40)
                    .sorted(Comparator.comparingInt(Station::listeners).reversed())));
        }
        Set<String> genres = new TreeSet<>(GENRES);
        Station.ALL.forEach(s -> genres.add(s.genre()));
        return xml("<genrelist>" + genres.stream().map(g -> "<genre name=\"" + escape(g) + "\"/>")
                .collect(Collectors.joining()) + "</genrelist>");
    }

    private static String stationList(String tuneinBase, Stream<Station> stations) {
        String rows = stations.map(s -> "<station name=\"" + escape(s.name()) + "\" mt=\"" + s.mime() + "\" id=\""
                + s.id() + "\" br=\"" + s.kbps() + "\" genre=\"" + escape(s.genre()) + "\" ct=\""
                + escape(s.titles().get(0)) + "\" lc=\"" + s.listeners() + "\"/>").collect(Collectors.joining());
        return "<stationlist>" + (rows.isEmpty() ? "" : "<tunein base=\"" + tuneinBase + "\"/>" + rows)
                + "</stationlist>";
    }

    /** The app's own station list, in the XML of its bundled res/raw/tamilchannels.xml, from the stations table. */
    private static String channelList() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><stationlist>" + Station.ALL.stream()
                .map(s -> "<station name=\"" + escape(s.name()) + "\" id=\"" + s.url() + "\" br=\"" + s.kbps()
                        + "\" mt=\"" + s.codec().toUpperCase(Locale.ROOT) + "\" ct=\"" + escape(s.titles().get(0))
                        + "\" lc=\"" + s.listeners() + "\" genre=\"" + escape(s.genre()) + "\" state=\""
                        + escape(s.state()) + "\" discription=\"" + escape(s.description()) + "\"/>")
                .collect(Collectors.joining()) + "</stationlist>";
    }

    private static Reply tunein(Map<String, String> p) {
        Station s = Station.byId(number(p.get("id")));
        if (s == null) {
            return notFound();
        }
        return new Reply(200, "audio/x-scpls", "[playlist]\nNumberOfEntries=1\nFile1=" + s.url() + "\nTitle1="
                + s.name() + "\nLength1=-1\nVersion=2\n");
    }

    // ---- Icecast directory

    private static Predicate<Station> byFormat(String format) {
        String codec = switch (format.toUpperCase(Locale.ROOT)) {
            case "MP3" -> "mp3";
            case "AAC", "AAC+" -> "aac";
            default -> "";
        };
        return s -> s.codec().equals(codec);
    }

    private static Reply icecast(Predicate<Station> filter) {
        String rows = Station.ALL.stream().filter(filter).map(s -> "<tr class=\"station\"><td class=\"name\">"
                + escape(s.name()) + "</td><td class=\"format\">" + s.format() + "</td><td class=\"song\">"
                + escape(s.titles().get(0)) + "</td><td class=\"listeners\">" + s.listeners()
                + "</td><td class=\"listen\"><a href=\"" + s.url() + "\">Listen</a></td></tr>\n")
                .collect(Collectors.joining());
        return new Reply(200, "text/html", "<html><head><title>Icecast directory</title></head><body>\n"
                + "<table class=\"servers\">\n" + rows + "</table></body></html>\n");
    }

    // ---- StreamTheWorld provisioning (the service's answer, with a second server that lists no ports)

    private static Reply streamTheWorld(String mount) {
        Station s = mount != null && STREAMTHEWORLD_MOUNTS.contains(mount) ? Station.byMount(mount) : null;
        String config = s == null
                ? "<status><status-code>404</status-code><status-message>Mount not found</status-message></status>\n"
                : "<status><status-code>200</status-code><status-message>OK</status-message></status>\n"
                        + "<servers><server sid=\"1\"><ip>" + Station.HOST + "</ip><ports><port type=\"http\">"
                        + Station.PORT + "</port></ports></server>\n"
                        + "<server sid=\"2\"><ip>" + Station.HOST + "</ip></server></servers>\n"
                        + "<mount>" + s.mount() + "</mount><format>" + s.format() + "</format><bitrate>"
                        + s.kbps() + "</bitrate>\n<authentication>0</authentication><timeout>0</timeout>\n";
        return xml("<live_stream_config version=\"1.2\"><mountpoints><mountpoint>\n" + config
                + "</mountpoint></mountpoints></live_stream_config>");
    }

    // ---- lyrics server

    private static Reply lyrics(Map<String, String> p) {
        String artist = p.get("a");
        String title = p.get("t");
        String text = p.get("l");
        String song = SONGS.stream()
                .filter(s -> s.artist().equalsIgnoreCase(artist) && s.title().equalsIgnoreCase(title)
                        || text != null && contains(text, s.title()))
                .findFirst()
                .map(WebServer::songXml)
                .orElse("<sg></sg>");
        return xml("<?xml version=\"1.0\"?>" + song);
    }

    private static String songXml(Song s) {
        String text = String.join("[br]", s.lines());
        CRC32 checksum = new CRC32();
        checksum.update(text.getBytes(StandardCharsets.UTF_8));
        // cs is the CRC-32 of the UTF-8 lines joined with [br], written by Long.toHexString in
        // lowercase hex without leading zeros. It is computed before escape, so it covers the raw
        // text, while tx carries the escaped text; song 4's quotes, for example, become &quot; in
        // tx.
        return "<sg><id>" + s.id() + "</id><cs>" + Long.toHexString(checksum.getValue()) + "</cs><al>"
                + escape(s.album()) + "</al><ar>" + escape(s.artist()) + "</ar><tt>" + escape(s.title())
                + "</tt><tx>" + escape(text) + "</tx></sg>";
    }

    // ---- helpers

    private static Map<String, String> parameters(String raw) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    parameters.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)),
                            eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return parameters;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static int number(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply xml(String body) {
        return new Reply(200, "text/xml", body);
    }

    private static Reply text(String body) {
        return new Reply(200, "text/plain", body);
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain", "Not found");
    }
}
