/*
 * Stand-in for the app's servers, which can't be had here: the ministry portal API, the
 * symptom-checker API, the YouTube Data API and the images their data links to. It serves them on
 * this machine from the data files in stubs/backend/data, and reads its ports, API keys and
 * ministry from the app's own settings, src/main/res/values/backend.xml.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Map<String, String> settings;
    final File data;
    final String baseUrl;
    /** Prayer requests received, as ministry id and text. */
    final List<String[]> prayers = new ArrayList<String[]>();

    Backend(File settingsFile, File data) throws Exception {
        this.settings = readSettings(settingsFile);
        this.data = data;
        this.baseUrl = settings.get("sc_production_url");
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : ".");
        Backend backend = new Backend(new File(root, "src/main/res/values/backend.xml"),
                new File(root, "stubs/backend/data"));
        backend.start(new File(root, "target/backend"));
    }

    /** Starts plain http on the port of sc_production_url and https for youtube_base_url. */
    void start(File work) throws Exception {
        int port = URI.create(baseUrl).getPort();
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 50);
        http.createContext("/", new Handler(false));
        http.start();

        // The app builds https URLs on youtube_base_url, a host without a port, so https is on 443.
        URI tlsBase = URI.create("https://" + settings.get("youtube_base_url"));
        int tlsPort = tlsBase.getPort() == -1 ? 443 : tlsBase.getPort();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", tlsPort), 50);
        // The real API host presents a certificate from a public authority; this one is
        // self-signed for localhost at each start, so only a JVM given the truststore written by
        // tlsContext accepts it.
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext(work)));
        https.createContext("/", new Handler(true));
        https.start();
        System.out.println("backend stand-in on " + baseUrl + " and https://" + settings.get("youtube_base_url"));
    }

    /**
     * A key pair and certificate for localhost, made with keytool at each start; the app's JVM
     * trusts it through target/backend/truststore.p12.
     */
    static SSLContext tlsContext(File work) throws Exception {
        work.mkdirs();
        File keystore = new File(work, "keystore.p12");
        File cert = new File(work, "backend.crt");
        File truststore = new File(work, "truststore.p12");
        keystore.delete();
        cert.delete();
        truststore.delete();
        keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit");
        keytool("-exportcert", "-alias", "backend", "-keystore", keystore.getPath(), "-storepass", "changeit",
                "-file", cert.getPath());
        File tmp = new File(work, "truststore.tmp");
        tmp.delete();
        keytool("-importcert", "-noprompt", "-alias", "backend", "-file", cert.getPath(),
                "-keystore", tmp.getPath(), "-storetype", "PKCS12", "-storepass", "changeit");
        Files.move(tmp.toPath(), truststore.toPath());

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String a : args) command.add(a);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    static Map<String, String> readSettings(File file) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("string");
        for (int i = 0; i < strings.getLength(); i++) {
            Element e = (Element) strings.item(i);
            map.put(e.getAttribute("name"), e.getTextContent());
        }
        return map;
    }

    /** A reply: status and JSON (or bytes for images). */
    static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, JsonElement json) {
            this(status, GSON.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return new Reply(status, o);
    }

    final class Handler implements HttpHandler {
        private final boolean tls;

        Handler(boolean tls) {
            this.tls = tls;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Reply reply;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = route(tls, exchange.getRequestMethod(), exchange.getRequestURI(), body);
            } catch (Exception e) {
                e.printStackTrace();
                reply = error(500, String.valueOf(e));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
    }

    Reply route(boolean tls, String method, URI uri, String body) throws Exception {
        String path = uri.getRawPath();
        Map<String, String> query = parseForm(uri.getRawQuery());
        String[] parts = path.substring(1).split("/");
        if (tls) {
            return path.startsWith("/youtube/v3/") ? youtube(parts[2], query) : error(404, "not found");
        }
        if (path.startsWith("/img/")) {
            return image(parts[1]);
        }
        if (path.startsWith(settings.get("sc_path_base"))) {
            return symptomChecker(path, query);
        }
        if (parts.length >= 2 && parts[0].equals("api")) {
            return portal(method, parts, query, body);
        }
        return error(404, "not found");
    }

    // ---- Portal API: GET /api/<feed>/<ministry>/<lang>, GET /api/altvalues/<lang>, POST /api/prayerrequest

    Reply portal(String method, String[] parts, Map<String, String> query, String body) throws Exception {
        String feed = parts[1];
        if (feed.equals("prayerrequest")) {
            if (!method.equals("POST")) return error(405, "POST only");
            Map<String, String> form = parseForm(body);
            String ministry = form.get("ministryId");
            String text = form.get("prayerRequest");
            if (ministry == null || !new File(data, "portal/" + ministry).isDirectory()) return error(404, "unknown ministry");
            if (text == null || text.trim().isEmpty()) return error(400, "empty prayer request");
            synchronized (prayers) {
                prayers.add(new String[]{ministry, text});
            }
            return new Reply(200, new byte[0], "text/plain");
        }
        if (!method.equals("GET")) return error(405, "GET only");
        File file = feed.equals("altvalues") && parts.length == 3
                ? new File(data, "portal/altvalues/" + parts[2] + ".json")
                : parts.length == 4 ? new File(data, "portal/" + parts[2] + "/" + parts[3] + "/" + feed + ".json") : null;
        if (file == null || !file.isFile()) {
            return error(404, "no such feed, ministry or language");
        }
        JsonElement json = load(file);
        if (query.containsKey("rpp") && json.isJsonArray()) {
            int rpp = Integer.parseInt(query.get("rpp"));
            JsonArray page = new JsonArray();
            for (JsonElement e : json.getAsJsonArray()) {
                if (page.size() >= rpp) break;
                page.add(e);
            }
            json = page;
        }
        return new Reply(200, json);
    }

    // ---- Symptom checker: <sc_path_base><lang>/<endpoint>[/<id>], signed with an HMAC token

    Reply symptomChecker(String path, Map<String, String> query) throws Exception {
        String key = query.get("key");
        String privateKey = key != null && key.equals(settings.get("sc_api_public_key")) ? settings.get("sc_api_private_key") : null;
        if (privateKey == null || query.get("token") == null || query.get("timestamp") == null) {
            return error(401, "missing or unknown key");
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(privateKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(
                mac.doFinal((key + "|" + path + "|" + query.get("timestamp")).getBytes(StandardCharsets.UTF_8)));
        if (!java.security.MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), query.get("token").getBytes(StandardCharsets.UTF_8))) {
            return error(403, "bad token");
        }
        String[] parts = path.substring(settings.get("sc_path_base").length()).split("/");
        File file = new File(data, "sc/" + parts[0] + ".json");
        if (parts.length < 2 || !file.isFile()) return error(404, "no such language");
        JsonObject sc = load(file).getAsJsonObject();
        String endpoint = parts[1];
        String arg = parts.length > 2 ? parts[2] : null;
        switch (endpoint) {
            case "topictable": {
                if (!"adult".equals(arg) && !"peds".equals(arg)) break;
                boolean peds = arg.equals("peds");
                JsonArray titles = new JsonArray();
                for (String list : new String[]{"topics", "specialtopics"}) {
                    for (JsonElement e : sc.getAsJsonArray(list)) {
                        JsonObject t = e.getAsJsonObject();
                        if (t.has("pediatric") && t.get("pediatric").getAsBoolean() == peds) {
                            titles.add(pick(t, "id", "title", "pediatric", "gender", "bodyareas", "keywords"));
                            titles.get(titles.size() - 1).getAsJsonObject().addProperty("specialtopic", list.equals("specialtopics"));
                        }
                    }
                }
                return titled(titles);
            }
            case "topic": {
                JsonObject t = byId(sc, "topics", arg);
                if (t == null) break;
                return wrapped("topic", pick(t, "title", "definition", "alternatetopics", "images", "dispositions", "advice", "background"));
            }
            case "specialtopic": {
                JsonObject t = byId(sc, "specialtopics", arg);
                if (t == null) break;
                return wrapped("specialtopic", pick(t, "id", "title", "text", "author", "copyright"));
            }
            case "image": {
                JsonObject t = byId(sc, "images", arg);
                if (t == null) break;
                return wrapped("image", t);
            }
            case "firstaidtable": {
                JsonArray titles = new JsonArray();
                for (JsonElement e : sc.getAsJsonArray("images")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.has("lifethreatening")) titles.add(pick(t, "id", "title", "thumbref", "lifethreatening", "keywords"));
                }
                return titled(titles);
            }
            case "dosagetable": {
                if (!"adult".equals(arg) && !"peds".equals(arg)) break;
                JsonArray titles = new JsonArray();
                for (JsonElement e : sc.getAsJsonArray("dosages")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("pediatric").getAsBoolean() == arg.equals("peds")) titles.add(pick(t, "id", "title"));
                }
                return titled(titles);
            }
            case "dosage": {
                JsonObject t = byId(sc, "dosages", arg);
                if (t == null) break;
                return new Reply(200, pick(t, "id", "title", "text", "author", "copyright"));
            }
            case "supplementaltable": {
                JsonArray titles = new JsonArray();
                for (JsonElement e : sc.getAsJsonArray("specialtopics")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.has("supplemental")) titles.add(pick(t, "id", "title"));
                }
                return titled(titles);
            }
            case "parentadvicetable": {
                JsonArray titles = new JsonArray();
                for (JsonElement e : sc.getAsJsonArray("parentadvice")) {
                    titles.add(pick(e.getAsJsonObject(), "id", "category", "system", "title", "keywords"));
                }
                return titled(titles);
            }
            case "parentadvice": {
                JsonObject t = byId(sc, "parentadvice", arg);
                if (t == null) break;
                return new Reply(200, pick(t, "id", "text", "copyright"));
            }
            default:
                break;
        }
        return error(404, "not found");
    }

    static JsonObject byId(JsonObject sc, String list, String id) {
        if (id == null) return null;
        for (JsonElement e : sc.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) o.add(k, from.get(k));
        }
        return o;
    }

    static Reply titled(JsonArray titles) {
        return wrapped("titles", titles);
    }

    static Reply wrapped(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return new Reply(200, o);
    }

    // ---- YouTube Data API v3: channels?forUsername= and playlistItems?playlistId=

    Reply youtube(String endpoint, Map<String, String> query) throws Exception {
        // The real API also answers a bad key with 400, but its error body is an object with code,
        // message and an errors list, not one string; the part parameter it requires is never read
        // here, and the same sections come back whatever it asks for.
        if (!settings.get("youtube_data_api_key").equals(query.get("key"))) {
            return error(400, "API key not valid");
        }
        JsonObject yt = load(new File(data, "youtube.json")).getAsJsonObject();
        JsonArray items = new JsonArray();
        if (endpoint.equals("channels")) {
            for (JsonElement e : yt.getAsJsonArray("channels")) {
                JsonObject channel = e.getAsJsonObject();
                if (channel.get("username").getAsString().equalsIgnoreCase(String.valueOf(query.get("forUsername")))) {
                    JsonObject related = new JsonObject();
                    related.add("uploads", channel.get("uploads"));
                    JsonObject details = new JsonObject();
                    details.add("relatedPlaylists", related);
                    // A real channel item also carries kind, etag and id, and its relatedPlaylists
                    // may hold more than uploads; only contentDetails.relatedPlaylists.uploads is
                    // built.
                    JsonObject item = new JsonObject();
                    item.add("contentDetails", details);
                    items.add(item);
                }
            }
        } else if (endpoint.equals("playlistItems")) {
            JsonObject playlists = yt.getAsJsonObject("playlists");
            String id = query.get("playlistId");
            if (id == null || !playlists.has(id)) return error(404, "playlist not found");
            // The real API rejects maxResults above 50 with a 400; here any number only caps the
            // list.
            int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
            for (JsonElement e : playlists.getAsJsonArray(id)) {
                if (items.size() >= max) break;
                JsonObject video = e.getAsJsonObject();
                JsonObject thumbnails = new JsonObject();
                for (String size : new String[]{"default", "medium", "high"}) {
                    JsonObject t = new JsonObject();
                    // Real thumbnails sit on YouTube's image host with width and height beside the
                    // url, at 120x90, 320x180 and 480x360; these point at this server's 96x96
                    // placeholders and carry only a url.
                    t.addProperty("url", baseUrl + "/img/" + video.get("videoId").getAsString() + "-" + size + ".png");
                    thumbnails.add(size, t);
                }
                JsonObject resource = new JsonObject();
                resource.addProperty("kind", "youtube#video");
                resource.add("videoId", video.get("videoId"));
                // A real snippet also holds publishedAt, channelId, playlistId, position and more;
                // only title and description are copied from the data file.
                JsonObject snippet = pick(video, "title", "description");
                snippet.add("thumbnails", thumbnails);
                snippet.add("resourceId", resource);
                JsonObject item = new JsonObject();
                item.add("snippet", snippet);
                items.add(item);
            }
        } else {
            return error(404, "not found");
        }
        // The real list response wraps items with kind, etag and pageInfo and gives a
        // nextPageToken when more remain; here there is no paging, so items past max can't be
        // fetched.
        JsonObject o = new JsonObject();
        o.add("items", items);
        return new Reply(200, o);
    }

    // ---- Images: /img/<name>.png, a plain placeholder in a colour of its own

    static Reply image(String name) throws IOException {
        if (!name.endsWith(".png")) return error(404, "not found");
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, out.toByteArray(), "image/png");
    }

    /** Reads a data file; "{base}" in it stands for this server's own address. */
    JsonElement load(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", baseUrl);
        return JsonParser.parseString(text);
    }

    static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
