// Stand-in for the app's content server, which can't be had: a small HTTP server on 127.0.0.1
// (the JDK's com.sun.net.httpserver) answering every request the app's URL builders make, from the
// data files in stubs/server/data and what earlier requests stored. Payments answer unpaid; only a
// test's own markPaid (or GET /admin/paid) marks a chapter paid.
//
// Use: ContentServer s = ContentServer.start(0); UrlConstants.setBaseUrl(s.getBaseUrl()); ... s.stop();
// or run main [port, default 8765] [data dir] and start the app with -Dhandyreader.server=<base>.
//
// Answers (XML is <root><resultState><code/>[<subCode/>][<message/>]</resultState>[<data/>]</root>):
//   /res/info?resId            book info: data/{bookname,author,imgurl,introduction,writestatus}
//   /voice/catalog?bookid      catalog: data/{bookid,bookname,category,buyavailable,bought,activity/actionurl,item*}
//   /voice/chapter?bookid&itemid  audio URL: data/item/{downloadUrl,tracks/...}; unpaid: <cmreaddata>
//   /audio/<book>/<chapter>.wav   a short silent WAV            /text/<book>/<title>  chapter text
//   /text/<book>/<chapter>.zip    that text as <chapter>.txt in a zip (a text chapter's pay URL)
//   /chapter/download?bookid&chapterid  data/{status,payState,payToken[,url]}; unpaid charged: <cmreaddata> JSON
//   /purchased?bookid[&pagenum]  data/item/chapterID of the paid chapters
//   /pay?bookid&chapterid[&autobuy]  paid: code 5 + data/url; autobuy=1: -12/10; else 6 + data/extra
//   /report  /cmread/callback  stored;  /bookshelf  data/item/{bookid,bookname}
//   /skin/<name>.zip or /skin?name  zip with smreader_skin.skin;  /avatar?account (POST image)  /avatar/<account>.png
//   /login?account&password  the nickname, or 403;  /style/config  /config.json  /xmly/tracks?ids  JSON
//   /style/page?id  /page?page  /recommend?ids&bookid  HTML;  /cover?bookid  PNG;  /admin/paid  /admin/reports
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class ContentServer implements HttpHandler {
    public static final int DEFAULT_PORT = 8765;
    public static final String DATA_DIR_PROPERTY = "handyreader.server.data";

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ContentStore store;
    private final String base;

    private ContentServer(int port, File dataDir) throws IOException {
        store = new ContentStore(dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on the port (0: any free one) with the data dir of the property or stubs/server/data. */
    public static ContentServer start(int port) throws IOException {
        return start(port, new File(System.getProperty(DATA_DIR_PROPERTY, "stubs/server/data")));
    }

    public static ContentServer start(int port, File dataDir) throws IOException {
        return new ContentServer(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ContentServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("content server at " + server.getBaseUrl());
    }

    /** Marks a charged chapter paid, as a finished purchase would. */
    public static void markPaid(String bookId, String chapterId) {
        Set<String> ids = ContentStore.PAID.get(bookId);
        if (ids == null) {
            ContentStore.PAID.putIfAbsent(bookId, java.util.Collections.synchronizedSet(new HashSet<String>()));
            ids = ContentStore.PAID.get(bookId);
        }
        ids.add(chapterId);
    }

    /** Forgets every purchase. */
    public static void clearPaid() {
        ContentStore.PAID.clear();
    }

    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("application/x-www-form-urlencoded".equals(ex.getRequestHeaders().getFirst("Content-Type"))) {
                q.putAll(params(new String(body, StandardCharsets.UTF_8)));
            }
            route(ex, path, q, body);
        } catch (RuntimeException e) {
            send(ex, 500, "text/xml", result(-1, null, e.toString(), null));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        String bookId = q.containsKey("bookid") ? q.get("bookid") : "";
        String chapterId = q.containsKey("chapterid") ? q.get("chapterid") : "";
        if (path.equals("/res/info")) {
            xml(ex, bookInfo(store.books.get(q.get("resId"))));
        } else if (path.equals("/voice/catalog")) {
            xml(ex, catalog(store.books.get(bookId)));
        } else if (path.equals("/voice/chapter")) {
            xml(ex, voiceChapter(store.chapterByItem(bookId, q.containsKey("itemid") ? q.get("itemid") : "")));
        } else if (path.equals("/chapter/download")) {
            xml(ex, chapterDownload(store.chapter(bookId, chapterId)));
        } else if (path.startsWith("/audio/") || path.startsWith("/text/")) {
            content(ex, path);
        } else if (path.equals("/purchased")) {
            StringBuilder data = new StringBuilder();
            Set<String> ids = ContentStore.PAID.get(bookId);
            if (ids != null) {
                for (String id : ids.toArray(new String[0])) {
                    data.append("<item>").append(el("chapterID", id)).append("</item>");
                }
            }
            xml(ex, result(0, null, null, data.toString()));
        } else if (path.equals("/pay")) {
            xml(ex, pay(store.chapter(bookId, chapterId), "1".equals(q.get("autobuy"))));
        } else if (path.equals("/report") || path.equals("/cmread/callback")) {
            store.reports.add(path + "?" + ex.getRequestURI().getRawQuery());
            xml(ex, result(0, null, null, null));
        } else if (path.equals("/bookshelf")) {
            StringBuilder data = new StringBuilder();
            for (String id : store.shelf) {
                ContentStore.Book book = store.books.get(id);
                if (book != null) {
                    data.append("<item>").append(el("bookid", id)).append(el("bookname", book.name)).append("</item>");
                }
            }
            xml(ex, result(0, null, null, data.toString()));
        } else if (path.startsWith("/skin")) {
            String name = path.endsWith(".zip") ? path.substring(path.lastIndexOf('/') + 1, path.length() - 4) : q.get("name");
            if (store.skins.contains(name)) {
                send(ex, 200, "application/zip", zip("smreader_skin.skin", store.text("skin.skin").replace("{name}", name)));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else if (path.equals("/avatar") && "POST".equals(ex.getRequestMethod())) {
            if (body.length == 0) {
                send(ex, 400, "text/plain", new byte[0]);
            } else {
                store.avatars.put(q.containsKey("account") ? q.get("account") : "", body);
                send(ex, 200, "text/plain", utf8("ok"));
            }
        } else if (path.startsWith("/avatar/") && path.endsWith(".png")) {
            byte[] image = store.avatars.get(path.substring("/avatar/".length(), path.length() - 4));
            send(ex, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
        } else if (path.equals("/login")) {
            String[] entry = q.containsKey("account") ? store.accounts.get(q.get("account")) : null;
            boolean ok = entry != null && entry[0].equals(q.get("password"));
            send(ex, ok ? 200 : 403, "text/plain; charset=utf-8", ok ? utf8(entry[2]) : new byte[0]);
        } else if (path.equals("/xmly/tracks")) {
            send(ex, 200, "application/json; charset=utf-8", utf8(tracks(q.containsKey("ids") ? q.get("ids") : "")));
        } else if (path.equals("/style/config")) {
            xml(ex, store.text("style.xml").replace("{base}", base));
        } else if (path.equals("/config.json")) {
            send(ex, 200, "application/json; charset=utf-8", utf8(store.text("config.json").replace("{base}", base)));
        } else if (path.equals("/style/page") || path.equals("/page")) {
            html(ex, "page " + (q.containsKey("id") ? q.get("id") : q.get("page")), "");
        } else if (path.equals("/recommend")) {
            StringBuilder names = new StringBuilder();
            for (String id : (q.containsKey("ids") ? q.get("ids") : "").split(",")) {
                ContentStore.Book book = store.books.get(id);
                names.append(book == null ? id : escape(book.name)).append("<br/>");
            }
            html(ex, "recommend for " + bookId, names.toString());
        } else if (path.equals("/cover")) {
            send(ex, 200, "image/png", cover(bookId));
        } else if (path.equals("/admin/paid")) {
            markPaid(bookId, chapterId);
            xml(ex, result(0, null, null, null));
        } else if (path.equals("/admin/reports")) {
            send(ex, 200, "text/plain; charset=utf-8", utf8(String.join("\n", store.reports)));
        } else {
            send(ex, 404, "text/xml; charset=utf-8", utf8(result(-1, null, "unknown request " + path, null)));
        }
    }

    private String bookInfo(ContentStore.Book book) {
        if (book == null) {
            return result(1, null, "book not found", null);
        }
        return result(0, null, null, el("bookname", book.name) + el("author", book.author)
                + el("imgurl", base + "/cover?bookid=" + book.id) + el("introduction", book.intro)
                + el("writestatus", book.writeStatus));
    }

    private String catalog(ContentStore.Book book) {
        if (book == null) {
            return result(1, null, "book not found", null);
        }
        boolean anyCharged = false;
        boolean allPaid = true;
        StringBuilder items = new StringBuilder();
        for (ContentStore.Chapter c : book.chapters) {
            anyCharged |= c.charged;
            allPaid &= ContentStore.isPaid(c);
            items.append("<item>").append(el("chapterid", c.id)).append(el("itemid", c.item))
                    .append(el("index", c.index)).append(el("chaptername", c.name))
                    .append(el("type", c.charged ? 1 : 0)).append(el("price", c.price))
                    .append(el("chargeid", "c" + c.id))
                    .append(el("url", base + "/chapter/download?bookid=" + book.id + "&chapterid=" + c.id))
                    .append(el("filename", c.id)).append(el("suffix", book.audio ? ".wav" : ".txt"))
                    .append(el("version", 1)).append(el("payinfo", c.charged ? "本章" + c.price + "书币" : ""))
                    .append(el("vip", c.vip)).append(el("audio", book.audio));
            if (book.audio) {
                items.append(el("duration", c.duration));
            }
            items.append("</item>");
        }
        String activity = book.activity.isEmpty() ? ""
                : "<activity>" + el("actionurl", base + "/style/page?id=" + book.activity) + "</activity>";
        return result(0, null, null, el("bookid", book.id) + el("bookname", book.name)
                + el("category", book.category) + el("buyavailable", anyCharged && !allPaid)
                + el("bought", anyCharged && allPaid) + activity + items);
    }

    private String voiceChapter(ContentStore.Chapter c) {
        if (c == null) {
            return result(1, null, "chapter not found", null);
        }
        if (!ContentStore.isPaid(c)) {
            return cmread(c, "");
        }
        String cover = base + "/cover?bookid=" + c.book.id;
        int size = wav(c.duration).length;
        String tracks = "<tracks>" + el("kind", "track") + el("trackTitle", c.name) + el("dataId", c.id)
                + el("isPaid", c.charged) + el("isFree", !c.charged) + el("coverUrlSmall", cover)
                + el("coverUrlMiddle", cover) + el("coverUrlLarge", cover) + el("duration", c.duration)
                + el("playSize32", size) + el("playSize64", size) + el("playSize24M4a", size)
                + el("playSize64M4a", size) + "</tracks>";
        return result(0, null, null, "<item>" + el("downloadUrl", contentUrl(c)) + tracks + "</item>");
    }

    /** Charge info of a chapter; an unpaid charged one also carries its CMRead pay data. */
    private String chapterDownload(ContentStore.Chapter c) {
        if (c == null) {
            return result(1, null, "chapter not found", null);
        }
        boolean paid = ContentStore.isPaid(c);
        String data = el("status", c.charged ? 1 : 0) + el("payState", paid ? 1 : 0)
                + el("payToken", paid ? "pt-" + c.book.id + "-" + c.id : "") + (paid ? el("url", contentUrl(c)) : "");
        return paid ? result(0, null, null, data) : cmread(c, "<data>" + data + "</data>");
    }

    /** The pay data of an unpaid chapter, for the CMRead purchase. */
    private String cmread(ContentStore.Chapter c, String data) {
        String json = "{\"contentId\":\"c" + c.id + "\",\"webPayFlag\":\"\",\"payUrl\":\"\",\"reportContent\":false}";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><resultState><code>0</code></resultState>"
                + el("cmreaddata", json) + data + "</root>";
    }

    private String pay(ContentStore.Chapter c, boolean autoBuy) {
        if (c == null) {
            return result(1, null, "chapter not found", null);
        }
        if (ContentStore.isPaid(c)) {
            return result(5, null, null, el("url", c.book.audio ? contentUrl(c) : base + "/text/" + c.book.id + "/" + c.id + ".zip"));
        }
        if (autoBuy) {
            return result(-12, "10", "余额不足，请充值", el("url", base + "/style/page?id=recharge"));
        }
        return result(6, null, "本章需支付" + c.price + "书币，确认购买？",
                el("extra", "ticket-" + c.book.id + "-" + c.id));
    }

    /** The Ximalaya track look-up: voice chapters by track (chapter) id. */
    private String tracks(String ids) {
        StringBuilder json = new StringBuilder("{\"tracks\":[");
        for (String id : ids.split(",")) {
            for (ContentStore.Book book : store.books.values()) {
                ContentStore.Chapter c = book.audio ? store.chapter(book.id, id.trim()) : null;
                if (c != null) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"id\":").append(c.id).append(",\"title\":\"").append(c.name.replace("\"", "\\\""))
                            .append("\",\"duration\":").append(c.duration).append(",\"downloadUrl\":\"").append(contentUrl(c))
                            .append("\",\"downloadSize\":").append(wav(c.duration).length).append("}");
                }
            }
        }
        return json.append("]}").toString();
    }

    private String contentUrl(ContentStore.Chapter c) {
        if (c.book.audio) {
            return base + "/audio/" + c.book.id + "/" + c.id + ".wav";
        }
        try {
            return base + "/text/" + c.book.id + "/" + URLEncoder.encode(c.name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** /audio/<book>/<chapter>.wav, /text/<book>/<title> and /text/<book>/<chapter>.zip, for paid or free chapters. */
    private void content(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/", 4);
        ContentStore.Chapter chapter = null;
        if (parts.length == 4 && (parts[1].equals("audio") ? parts[3].endsWith(".wav") : parts[3].endsWith(".zip"))) {
            chapter = store.chapter(parts[2], parts[3].substring(0, parts[3].length() - 4));
        } else if (parts.length == 4 && store.books.containsKey(parts[2])) {
            for (ContentStore.Chapter c : store.books.get(parts[2]).chapters) {
                if (c.name.equals(parts[3])) {
                    chapter = c;
                }
            }
        }
        if (chapter == null || !ContentStore.isPaid(chapter)) {
            send(ex, chapter == null ? 404 : 403, "text/plain", new byte[0]);
        } else if (parts[1].equals("audio")) {
            send(ex, 200, "audio/wav", wav(chapter.duration));
        } else {
            String text = chapter.name + "\n\n" + chapter.book.intro + "\n";
            boolean zipped = parts[3].endsWith(".zip");
            send(ex, 200, zipped ? "application/zip" : "text/plain; charset=utf-8", zipped ? zip(chapter.id + ".txt", text) : utf8(text));
        }
    }

    /** Silence, 8 kHz 8-bit mono, at most 2 seconds. */
    private static byte[] wav(int seconds) {
        int samples = 8000 * Math.max(1, Math.min(seconds, 2));
        byte[] b = new byte[44 + samples];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        java.util.Arrays.fill(b, 44, b.length, (byte) 0x80);
        return b;
    }

    private static byte[] zip(String entry, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(utf8(text));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A plain cover in a colour of the book id. */
    private static byte[] cover(String bookId) throws IOException {
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Color.HSBtoRGB((bookId.hashCode() & 0xff) / 255f, 0.4f, 0.8f)).getRGB();
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 60; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String result(int code, String subCode, String message, String data) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><resultState>" + el("code", code)
                + (subCode == null ? "" : el("subCode", subCode)) + (message == null ? "" : el("message", message))
                + "</resultState>" + (data == null ? "" : "<data>" + data + "</data>") + "</root>";
    }

    private static String el(String name, Object value) {
        return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void html(HttpExchange ex, String title, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8",
                utf8(store.text("page.html").replace("{title}", escape(title)).replace("{body}", body)));
    }

    private static void xml(HttpExchange ex, String xml) throws IOException {
        send(ex, 200, "text/xml; charset=utf-8", utf8(xml));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, utf8(text));
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> result = new HashMap<>();
        if (query == null) {
            return result;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    result.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return result;
    }
}
