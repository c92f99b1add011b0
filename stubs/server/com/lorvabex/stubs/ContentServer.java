// Stand-in for the app's content server -- NOT the real server (that one is not available).
// A small local HTTP server for development and tests. It answers the app's XML requests
// (POST <hog><ac>..</ac>..<svcc><info>..</info></svcc></hog> to "/") from stubs/server/data.xml
// and serves the images in stubs/server/img/ as GET /img/<name>. Both paths are relative to the
// working directory, which must be the project root.
// Run: java stubs/server/com/lorvabex/stubs/ContentServer.java [port]   (default 8090, 127.0.0.1 only)
// Tests: ContentServer s = ContentServer.start(0); ... s.url() ... s.stop();
package com.lorvabex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public final class ContentServer {
    private static final Path DIR = Path.of("stubs", "server");
    private static final Path IMG = DIR.resolve("img");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final int DEFAULT_ROWS = 10; // page size when a request has no usable <mrow>

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Map<String, String>> dishes; // sorted by id, newest (highest) first
    private final List<Map<String, String>> words;  // sorted by id ascending
    private final List<Map<String, String>> apps;   // sorted by id ascending
    private final Map<String, String> version;

    private ContentServer(HttpServer http, Document data) {
        this.http = http;
        Comparator<Map<String, String>> byId = Comparator.comparingLong(m -> Long.parseLong(m.get("id")));
        this.dishes = sorted(items(data, "dish"), byId.reversed());
        this.words = sorted(items(data, "word"), byId);
        this.apps = sorted(items(data, "app"), byId);
        this.version = items(data, "version").get(0);
        this.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port), reading stubs/server/data.xml. */
    public static ContentServer start(int port) {
        try {
            Document data;
            try (InputStream in = Files.newInputStream(DIR.resolve("data.xml"))) {
                data = parse(in);
            }
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ContentServer s = new ContentServer(http, data);
            http.createContext("/", s::handle);
            http.setExecutor(s.pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException("content server: cannot start (run from the project root)", e);
        } catch (Exception e) {
            throw new IllegalStateException("content server: bad " + DIR.resolve("data.xml"), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in content server listening on " + s.url() + " (127.0.0.1 only)");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                Path f = IMG.resolve(name);
                if (name.matches("[A-Za-z0-9_-]+\\.png") && Files.isRegularFile(f)) {
                    send(ex, 200, "image/png", Files.readAllBytes(f));
                } else {
                    send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String reply;
            try {
                reply = answer(parse(new ByteArrayInputStream(body)));
            } catch (Exception e) {
                reply = fail("1002");
            }
            send(ex, 200, "text/xml; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- requests ----

    private String answer(Document req) {
        if (!"hog".equals(req.getDocumentElement().getNodeName()) || req.getElementsByTagName("ac").getLength() == 0) {
            return fail("1002");
        }
        switch (field(req, "ac")) {
            case "0001": // login
                return field(req, "name").isEmpty() ? fail("-20008") : ok("");
            case "0010": { // upgrade check
                String newest = version.get("editionid");
                String flag = compareVersions(field(req, "editionid"), newest) < 0 ? "1" : "0";
                return ok("<info>" + tag("flag", flag) + tag("editionid", newest) + tag("path", version.get("path")) + "</info>");
            }
            case "0003": // dish list
                return page(dishes, req, this::dishInfo);
            case "0004": { // dish detail
                String id = field(req, "id");
                for (Map<String, String> d : dishes) {
                    if (d.get("id").equals(id)) {
                        return ok("<info>" + tag("id", id) + tag("xq", d.get("detail")) + "</info>");
                    }
                }
                return fail("-20009");
            }
            case "0002": // hot search words
                return page(words, req, w -> tag("id", w.get("id")) + tag("bt", w.get("text")) + tag("kzbq", w.get("category")));
            case "0011": // recommended apps
                return page(apps, req, a -> tag("id", a.get("id")) + tag("bt", a.get("title"))
                        + tag("zxp1", img(a.get("icon"))) + tag("kzbq", a.get("path")));
            case "0013": { // search
                String key = field(req, "key").toLowerCase(Locale.ROOT);
                List<Map<String, String>> hits = new ArrayList<>();
                for (Map<String, String> d : dishes) {
                    String text = (d.get("title") + "\n" + d.get("tags") + "\n" + d.get("brief")).toLowerCase(Locale.ROOT);
                    if (!key.isEmpty() && text.contains(key)) {
                        hits.add(d);
                    }
                }
                return hits.isEmpty() ? fail("-20014") : page(hits, req, this::dishInfo);
            }
            default:
                return fail("1009");
        }
    }

    /** count = list size, then the <info> items from index snum, at most mrow of them. */
    private static String page(List<Map<String, String>> list, Document req, Function<Map<String, String>, String> info) {
        int start = number(field(req, "snum"), 0);
        int rows = number(field(req, "mrow"), DEFAULT_ROWS);
        StringBuilder sb = new StringBuilder(tag("count", String.valueOf(list.size())));
        for (int i = start; i < list.size() && i - start < rows; i++) {
            sb.append("<info>").append(info.apply(list.get(i))).append("</info>");
        }
        return ok(sb.toString());
    }

    /** Ranks 0..2 (newest first) are dated today, rank r >= 3 is dated r-2 days ago, all at 08:00:00. */
    private String dishInfo(Map<String, String> d) {
        int rank = dishes.indexOf(d);
        String date = LocalDate.now().minusDays(Math.max(0, rank - 2)).format(DAY) + " 08:00:00";
        return tag("id", d.get("id")) + tag("bt", d.get("title")) + tag("zz", d.get("author")) + tag("rq", date)
                + tag("gy", d.get("brief")) + tag("zxp1", img(d.get("small"))) + tag("zxp2", img(d.get("big")))
                + tag("kzbq", d.get("tags"));
    }

    private String img(String name) {
        return url() + "img/" + name;
    }

    // ---- XML helpers ----

    private static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new DefaultHandler()); // fatal errors throw, nothing printed
        InputSource src = new InputSource(in);
        src.setEncoding("UTF-8");
        return b.parse(src);
    }

    /** Each element named tag becomes a map of its child elements' trimmed texts. */
    private static List<Map<String, String>> items(Document data, String tag) {
        List<Map<String, String>> list = new ArrayList<>();
        NodeList nodes = data.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            Map<String, String> m = new HashMap<>();
            for (Node c = nodes.item(i).getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c instanceof Element) {
                    m.put(c.getNodeName(), c.getTextContent().trim());
                }
            }
            list.add(Collections.unmodifiableMap(m));
        }
        return list;
    }

    private static List<Map<String, String>> sorted(List<Map<String, String>> list, Comparator<Map<String, String>> order) {
        list.sort(order);
        return Collections.unmodifiableList(list);
    }

    /** Trimmed text of the first element with that name; missing or "null" gives "". */
    private static String field(Document req, String name) {
        NodeList nodes = req.getElementsByTagName(name);
        String v = nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
        return v.equals("null") ? "" : v;
    }

    private static int number(String s, int fallback) {
        try {
            int n = Integer.parseInt(s.trim());
            return n < 0 ? fallback : n;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Dotted versions compared part by part as numbers; missing or non-numeric parts count as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(number(i < x.length ? x[i] : "", 0), number(i < y.length ? y[i] : "", 0));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String ok(String content) {
        return "<hog><resp><rspt>00</rspt><rspc>0000</rspc></resp><svcc>" + content + "</svcc></hog>";
    }

    private static String fail(String code) {
        return "<hog><resp><rspt>01</rspt><rspc>" + code + "</rspc></resp><svcc></svcc></hog>";
    }
}
