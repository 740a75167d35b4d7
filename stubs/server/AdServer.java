// Stand-in for the SDK's ad server (load/ExposureRequest.baseUrl): answers the strategy, own-ad, exposure/event-report and tracking paths from the data files in a folder (stubs/server/ad), serves the own ads' image, video and landing page, and records every request it receives.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdServer {

    /** One request as received. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final File dataDir;
    private final HttpServer server;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());

    private AdServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1 that reads its answers from dataDir. */
    public static AdServer start(File dataDir) throws IOException {
        AdServer adServer = new AdServer(dataDir);
        adServer.server.start();
        return adServer;
    }

    /** Starts a server on the data files in stubs/server/ad (paths relative to the project folder). */
    public static AdServer start() throws IOException {
        return start(new File("stubs/server/ad"));
    }

    /** The value for ExposureRequest.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        received.add(new Request(exchange.getRequestMethod(), path, query, body));

        byte[] answer = null;
        String type = "application/json; charset=utf-8";
        if (path.equals("/getad/request/adOriginHandle")) {
            answer = strategy().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/getad/request/adHandle")) {
            answer = ads(query).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/stat/") || path.startsWith("/track/")) {
            answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/files/")) {
            File file = new File(dataDir, path.substring("/files/".length()));
            if (file.isFile() && file.getParentFile().equals(dataDir)) {
                answer = Files.readAllBytes(file.toPath());
                type = file.getName().endsWith(".png") ? "image/png"
                        : file.getName().endsWith(".mp4") ? "video/mp4" : "text/html; charset=utf-8";
            }
        }

        int status = answer == null ? 404 : 200;
        if (answer == null) {
            answer = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JsonElement read(String file) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("${base}", baseUrl()));
    }

    /**
     * strategy.json: for each ad type its positions and units. Every position gets the ad type's
     * batch settings and its units, each unit under that position (posId) with its own group and
     * origin id.
     */
    private String strategy() throws IOException {
        JsonObject file = read("strategy.json").getAsJsonObject();
        JsonArray data = new JsonArray();
        for (JsonElement adType : file.getAsJsonArray("adTypes")) {
            JsonObject settings = adType.getAsJsonObject();
            for (JsonElement position : settings.getAsJsonArray("positions")) {
                String sposid = position.getAsString();
                JsonObject strategy = new JsonObject();
                strategy.addProperty("sposid", sposid);
                strategy.add("requestNum", settings.get("requestNum"));
                strategy.add("type", settings.get("type"));
                strategy.add("cacheNum", settings.get("cacheNum"));
                strategy.add("isNewUser", file.get("isNewUser"));
                strategy.add("registerTime", file.get("registerTime"));
                strategy.add("uploadUserMessageChance", file.get("uploadUserMessageChance"));
                JsonArray units = new JsonArray();
                int index = 0;
                for (JsonElement unit : settings.getAsJsonArray("units")) {
                    JsonObject positionUnit = unit.getAsJsonObject().deepCopy();
                    positionUnit.addProperty("posId", sposid);
                    positionUnit.addProperty("groupId", sposid + "-g");
                    positionUnit.addProperty("originId", sposid + "-o" + (++index));
                    units.add(positionUnit);
                }
                strategy.add("strategyUnitdatas", units);
                data.add(strategy);
            }
        }
        JsonObject result = new JsonObject();
        result.add("code", file.get("code"));
        result.add("data", data);
        return new Gson().toJson(result);
    }

    /**
     * ads.json: the own ads of each own-ad slot. Answers those of the asked slot (sposid, the one
     * parameter sent beside the signed query), each under a new request id (crequestid).
     */
    private String ads(Map<String, String> query) throws IOException {
        JsonObject slots = read("ads.json").getAsJsonObject();
        String sposid = query.get("sposid");
        JsonArray data = new JsonArray();
        if (sposid != null && slots.has(sposid)) {
            for (JsonElement ad : slots.getAsJsonArray(sposid)) {
                JsonObject item = ad.getAsJsonObject();
                item.addProperty("crequestid", UUID.randomUUID().toString().replace("-", ""));
                data.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        return new Gson().toJson(result);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
