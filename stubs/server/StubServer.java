// A stand-in for the app's own back end, for runs and tests on this machine: serves the JSON and
// PNG files of a data folder over HTTPS on localhost and appends posted emails to an outbox file.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final String JSON = "application/json; charset=utf-8";
    // /content/images/<name>.png?size=<n> (size ignored) and /cameras/<name>.png
    private static final Pattern PNG = Pattern.compile("/(?:content/(images)|(cameras))/([\\w-]+\\.png)");

    private StubServer() {}

    /** Starts the server on 127.0.0.1:port; stop it with server.stop(0). */
    public static HttpsServer start(int port, File dataDir, File keystore, String password, File outbox)
            throws IOException, GeneralSecurityException {
        char[] pass = password.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            try {
                handle(ex, dataDir, outbox);
            } catch (IOException | RuntimeException e) {
                System.err.println("StubServer: " + ex.getRequestURI() + ": " + e);
                if (ex.getResponseCode() == -1) send(ex, 500, error(e.toString()));
            } finally {
                ex.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: java StubServer.java <port> <dataDir> <keystore.p12> <password> <outbox>");
            System.exit(2);
        }
        HttpsServer server = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]), args[3], new File(args[4]));
        System.out.println("Stub server listening on https://localhost:" + server.getAddress().getPort()
                + " (data " + args[1] + ", outbox " + args[4] + ")");
    }

    private static void handle(HttpExchange ex, File dataDir, File outbox) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Matcher png = PNG.matcher(path);
        if (path.equals("/api/email")) {
            if (!method.equals("POST")) {
                send(ex, 405, error("use POST"));
                return;
            }
            // JSON needs no line breaks outside strings, so the body fits on one line.
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).replaceAll("[\r\n]+", " ").trim();
            if (!body.startsWith("{") || !body.contains("\"emailAddress\"") || !body.contains("\"message\"")) {
                send(ex, 400, error("expected {\"emailAddress\":...,\"message\":...}"));
                return;
            }
            synchronized (StubServer.class) {
                Files.writeString(outbox.toPath(), body + "\n", UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            send(ex, 200, "{\"status\":\"sent\"}");
        } else if (!path.equals("/api/ships") && !path.equals("/api/info") && !path.equals("/api/shipnotes") && !png.matches()) {
            send(ex, 404, error("unknown path " + path));
        } else if (!method.equals("GET")) {
            send(ex, 405, error("use GET"));
        } else if (png.matches()) {
            File file = new File(new File(dataDir, png.group(1) != null ? png.group(1) : png.group(2)), png.group(3));
            if (!file.isFile()) {
                send(ex, 404, error("no image " + path));
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "image/png");
            byte[] bytes = Files.readAllBytes(file.toPath());
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        } else if (path.equals("/api/shipnotes")) {
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            int index, max, shipId;
            try {
                index = Integer.parseInt(query.get("index"));
                max = Integer.parseInt(query.get("maxResults"));
                shipId = Integer.parseInt(query.get("shipId"));
            } catch (NumberFormatException e) {
                send(ex, 400, error("need integer index, maxResults and shipId"));
                return;
            }
            if (index < 0 || max < 0) {
                send(ex, 400, error("index and maxResults must not be negative"));
                return;
            }
            // Only this ship's notes, newest first (missing dates last), then the page.
            List<String> notes = new ArrayList<>();
            for (String note : objects(Files.readString(new File(dataDir, "notes.json").toPath(), UTF_8))) {
                if (String.valueOf(shipId).equals(field(note, "shipId"))) notes.add(note);
            }
            notes.sort(Comparator.comparing(StubServer::modified, Comparator.nullsLast(Comparator.reverseOrder())));
            int from = Math.min(index, notes.size());
            int to = (int) Math.min((long) index + max, notes.size());
            send(ex, 200, "[" + String.join(",", notes.subList(from, to)) + "]");
        } else {
            // A missing file throws NoSuchFileException, which answers 500.
            String name = path.equals("/api/ships") ? "ships.json" : "info.json";
            send(ex, 200, Files.readString(new File(dataDir, name).toPath(), UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", JSON);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static String error(String message) {
        return "{\"error\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return query;
    }

    /** The texts of the objects in a JSON array, each exactly as written. */
    private static List<String> objects(String array) {
        List<String> objects = new ArrayList<>();
        int depth = 0, start = 0;
        boolean inString = false;
        for (int i = 0; i < array.length(); i++) {
            char c = array.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                if (depth++ == 1) start = i;
            } else if ((c == '}' || c == ']') && --depth == 1) {
                objects.add(array.substring(start, i + 1));
            }
        }
        return objects;
    }

    /** A number or string value of a flat JSON object ("null" for null), or null if absent. */
    private static String field(String object, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}\\s]*)").matcher(object);
        return m.find() ? m.group(1) : null;
    }

    private static Instant modified(String note) {
        String value = field(note, "modified");
        return value == null || value.equals("null") ? null : OffsetDateTime.parse(value).toInstant();
    }
}
