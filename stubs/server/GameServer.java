// Stand-in for the app's game server (YouziApi's host): answers the paths the app calls from the JSON files in a data folder (stubs/server/game), each answer wrapped as an HttpResult, and records every request it receives.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameServer extends StubServer {

    private GameServer(File dataDir) throws IOException {
        super(dataDir);
    }

    /** Starts a server on a free port of 127.0.0.1 that reads its answers from dataDir. */
    public static GameServer start(File dataDir) throws IOException {
        return new GameServer(dataDir);
    }

    /** Starts a server on the data files in stubs/server/game (paths relative to the project folder). */
    public static GameServer start() throws IOException {
        return start(new File("stubs/server/game"));
    }

    @Override
    Answer answer(String path, Map<String, String> query) throws IOException {
        String[] parts = path.substring(1).split("/");
        if (path.equals("/")) {
            return Answer.json(result(200, "success", JsonNull.INSTANCE));
        } else if (path.startsWith("/product/v2/adId/") && parts.length == 4) {
            return Answer.json(adId(parts[3]));
        } else if (path.startsWith("/product/v2/getGame/") && parts.length == 4) {
            return Answer.json(game(Integer.parseInt(parts[3])));
        } else if (path.startsWith("/product/v2/subChannelList/") && parts.length == 4) {
            return Answer.json(channelGame(parts[3]));
        } else if (path.startsWith("/product/v2/discoverList/") && parts.length == 7) {
            return Answer.json(discoverList(Integer.parseInt(parts[4]), Integer.parseInt(parts[5]), Long.parseLong(parts[6])));
        }
        return null;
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
}
