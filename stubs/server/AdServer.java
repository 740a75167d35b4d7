// Stand-in for the SDK's ad server (load/ExposureRequest.baseUrl): answers the strategy, own-ad, exposure/event-report and tracking paths from the data files in a folder (stubs/server/ad), serves the own ads' image, video and landing page, and records every request it receives.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

public class AdServer extends StubServer {

    private AdServer(File dataDir) throws IOException {
        super(dataDir);
    }

    /** Starts a server on a free port of 127.0.0.1 that reads its answers from dataDir. */
    public static AdServer start(File dataDir) throws IOException {
        return new AdServer(dataDir);
    }

    /** Starts a server on the data files in stubs/server/ad (paths relative to the project folder). */
    public static AdServer start() throws IOException {
        return start(new File("stubs/server/ad"));
    }

    @Override
    Answer answer(String path, Map<String, String> query) throws IOException {
        if (path.equals("/getad/request/adOriginHandle")) {
            return Answer.json(strategy());
        } else if (path.equals("/getad/request/adHandle")) {
            return Answer.json(ads(query));
        } else if (path.startsWith("/stat/") || path.startsWith("/track/")) {
            return Answer.json("{\"code\":0}");
        } else if (path.startsWith("/files/")) {
            File file = new File(dataDir, path.substring("/files/".length()));
            if (file.isFile() && file.getParentFile().equals(dataDir)) {
                return new Answer(Files.readAllBytes(file.toPath()), file.getName().endsWith(".png") ? "image/png"
                        : file.getName().endsWith(".mp4") ? "video/mp4" : "text/html; charset=utf-8");
            }
        }
        return null;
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
}
