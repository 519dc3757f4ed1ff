/*
 * Stand-in for the ad-config server behind ApiConfig.baseUrl: a small HTTP server on 127.0.0.1
 * that answers the form POST api/queryConfigByKey (field "key") with the AdConfigModel JSON
 * stored for that key in a data file (ad-config.json, one entry per key), or code 0 for an
 * unknown key.
 */
package adconfig;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Usage: {@code new AdConfigServer().start(0)}, then point the app at {@link #baseUrl()}.
 */
public class AdConfigServer {

    /** The data file, relative to the project root. */
    private static final String DATA_FILE = "stubs/adconfig/ad-config.json";

    private static final String QUERY_PATH = "api/queryConfigByKey";

    private final Gson gson = new Gson();
    private final JsonObject entries;
    private HttpServer server;

    /**
     * Reads the data file: a JSON object mapping each key to its AdConfigModel answer.
     */
    public AdConfigServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            entries = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * Binds to 127.0.0.1 on the port, 0 for any free port.
     */
    public AdConfigServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL the app's relative paths are joined to, e.g. http://127.0.0.1:PORT/m/.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/m/";
    }

    /**
     * Any path ending in api/queryConfigByKey is the query; anything else is 404.
     */
    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())
                    || !exchange.getRequestURI().getPath().endsWith(QUERY_PATH)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = gson.toJson(answer(formField(body, "key"))).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
    }

    private JsonElement answer(String key) {
        if (key != null && entries.has(key)) {
            return entries.get(key);
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("code", 0);
        unknown.addProperty("msg", "no config for key " + key);
        return unknown;
    }

    /**
     * The URL-decoded value of the field in an application/x-www-form-urlencoded body, or null.
     */
    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String field = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (field.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
