// Stand-in for the app's game server (YouziApi's host): answers the paths the app calls from the JSON files in a data folder (stubs/server/game), each answer wrapped as an HttpResult, and records every request it receives.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import java.util.Random;

public class GameServer {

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

    private GameServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1 that reads its answers from dataDir. */
    public static GameServer start(File dataDir) throws IOException {
        GameServer gameServer = new GameServer(dataDir);
        gameServer.server.start();
        return gameServer;
    }

    /** Starts a server on the data files in stubs/server/game (paths relative to the project folder). */
    public static GameServer start() throws IOException {
        return start(new File("stubs/server/game"));
    }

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

        String[] parts = path.substring(1).split("/");
        String answer;
        if (path.equals("/")) {
            answer = result(200, "success", JsonNull.INSTANCE);
        } else if (path.startsWith("/product/v2/adId/") && parts.length == 4) {
            answer = adId(parts[3]);
        } else if (path.startsWith("/product/v2/getGame/") && parts.length == 4) {
            answer = game(Integer.parseInt(parts[3]));
        } else if (path.startsWith("/product/v2/subChannelList/") && parts.length == 4) {
            answer = channelGame(parts[3]);
        } else if (path.startsWith("/product/v2/discoverList/") && parts.length == 7) {
            answer = discoverList(Integer.parseInt(parts[4]), Integer.parseInt(parts[5]), Long.parseLong(parts[6]));
        } else {
            answer = null;
        }

        byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement read(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8));
    }

    private static String result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return new Gson().toJson(result);
    }

    /** ad-id.json: the ad configuration of each package name. */
    private String adId(String packageName) throws IOException {
        JsonObject configs = read("ad-id.json").getAsJsonObject();
        if (!configs.has(packageName)) {
            return result(404, "no ad configuration for " + packageName, JsonNull.INSTANCE);
        }
        return result(200, "success", configs.get(packageName));
    }

    /** games.json: the games, each with its id. */
    private JsonObject findGame(int gameId) throws IOException {
        for (JsonElement game : read("games.json").getAsJsonArray()) {
            if (game.getAsJsonObject().get("id").getAsInt() == gameId) {
                return game.getAsJsonObject();
            }
        }
        return null;
    }

    private String game(int gameId) throws IOException {
        JsonObject game = findGame(gameId);
        return game == null ? result(404, "no game " + gameId, JsonNull.INSTANCE) : result(200, "success", game);
    }

    /** channel-games.json: the game id a sub-channel recommends; none answers no game. */
    private String channelGame(String subChannel) throws IOException {
        JsonObject channels = read("channel-games.json").getAsJsonObject();
        JsonObject game = channels.has(subChannel) ? findGame(channels.get(subChannel).getAsInt()) : null;
        return result(200, "success", game == null ? JsonNull.INSTANCE : game);
    }

    /**
     * discover.json: the discover plate with all its videos. A page of pageSize videos is answered
     * from the videos in the order the seed shuffles them to; the last page says so.
     */
    private String discoverList(int pageNumber, int pageSize, long seed) throws IOException {
        JsonObject plate = read("discover.json").getAsJsonObject();
        List<JsonElement> videos = new ArrayList<>();
        plate.getAsJsonArray("videos").forEach(videos::add);
        Collections.shuffle(videos, new Random(seed));
        int from = Math.min(pageNumber * pageSize, videos.size());
        int to = Math.min(from + pageSize, videos.size());
        JsonArray page = new JsonArray();
        videos.subList(from, to).forEach(page::add);
        plate.add("videos", page);
        plate.addProperty("lastPage", to >= videos.size());
        JsonArray plates = new JsonArray();
        plates.add(plate);
        return result(200, "success", plates);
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
