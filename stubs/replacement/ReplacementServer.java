/*
 * Replacement for the app's hosted database and storage, which can't be had here. One HTTPS server
 * on 127.0.0.1:443 serves every host name that the JVM's hosts file points at it, each host its own
 * tree, in the Realtime Database REST shape: GET <path>.json answers the JSON stored at that path
 * (a parent gathers its children) or null, with ?shallow=true its keys alone, each child object
 * given as true; PUT <path>.json stores the body there. Any other path is a storage file, stored
 * by PUT and served back by GET; a missing one is 404. A body that isn't JSON gets 400 and
 * {"error" : ...}. Its key is the trust store's own entry, so the clients trust
 * it through the javax.net.ssl.trustStore setting alone. Data lives in memory.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {
    private static final JSONObject DATABASE = new JSONObject();
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ReplacementServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "")
                + exchange.getRequestURI().getPath();
        byte[] body;
        try {
            if ("PUT".equals(exchange.getRequestMethod())) {
                body = exchange.getRequestBody().readAllBytes();
                if (path.endsWith(".json")) {
                    put(path, new String(body, StandardCharsets.UTF_8));
                } else {
                    synchronized (FILES) {
                        FILES.put(path, body);
                    }
                }
            } else if (path.endsWith(".json")) {
                body = get(path, "shallow=true".equals(exchange.getRequestURI().getQuery()))
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                synchronized (FILES) {
                    body = FILES.get(path);
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        } catch (JSONException e) {
            body = ("{\"error\" : " + JSONObject.quote(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, body.length);
        }
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Stores the JSON value at host/path(.json), making the parents that are missing. */
    public static synchronized void put(String path, String json) throws JSONException {
        String[] keys = keys(path);
        JSONObject node = DATABASE;
        for (int i = 0; i < keys.length - 1; i++) {
            JSONObject child = node.optJSONObject(keys[i]);
            if (child == null) {
                child = new JSONObject();
                node.put(keys[i], child);
            }
            node = child;
        }
        node.put(keys[keys.length - 1], new JSONTokener(json).nextValue());
    }

    static synchronized String get(String path, boolean shallow) throws JSONException {
        Object node = DATABASE;
        for (String key : keys(path)) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        if (shallow && node instanceof JSONObject) {
            JSONObject keys = new JSONObject();
            for (Iterator<String> i = ((JSONObject) node).keys(); i.hasNext(); ) {
                String key = i.next();
                Object child = ((JSONObject) node).get(key);
                keys.put(key, child instanceof JSONObject ? Boolean.TRUE : child);
            }
            node = keys;
        }
        if (node == null) {
            return "null";
        }
        return node instanceof String ? JSONObject.quote((String) node) : node.toString();
    }

    private static String[] keys(String path) {
        return path.replaceFirst("\\.json$", "").replaceAll("/+", "/").replaceFirst("/$", "").split("/");
    }
}
