package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for the gift store's store server. GET /store answers the store data of
 * stubs/store-data.json (read from the working directory) at the request time: serverTime is now
 * in seconds and each chain's endTime, given in the file as seconds from now, becomes a server
 * time. POST /store/visited takes a JSON array of group ids; those chains' dots stay cleared, and
 * a tab's dot with them once none of its chains has one. GET /img/KEY.png serves
 * stubs/images/KEY.png.
 */
public class StoreServer {

    private static final Path DIR = Paths.get("stubs");

    public static void register(HttpServer server) {
        Set<Integer> visited = Collections.synchronizedSet(new HashSet<>());
        server.createContext("/store", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                JsonArray ids = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonArray();
                ids.forEach(id -> visited.add(id.getAsInt()));
                send(exchange, 200, new Gson().toJson(visited).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, storeData(visited).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/img/", exchange -> {
            Path file = DIR.resolve("images").resolve(exchange.getRequestURI().getPath().substring(5));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
    }

    private static String storeData(Set<Integer> visited) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        JsonObject data = JsonParser.parseString(Files.readString(DIR.resolve("store-data.json"))).getAsJsonObject();
        data.addProperty("serverTime", now);
        for (JsonElement tab : data.getAsJsonArray("tabs")) {
            boolean chainDot = false;
            for (JsonElement c : tab.getAsJsonObject().getAsJsonArray("giftPkgChainInfos")) {
                JsonObject chain = c.getAsJsonObject();
                chain.addProperty("endTime", now + chain.get("endTime").getAsLong());
                if (visited.contains(chain.get("groupId").getAsInt())) {
                    chain.addProperty("dot", false);
                }
                chainDot |= chain.has("dot") && chain.get("dot").getAsBoolean();
            }
            if (! chainDot) {
                tab.getAsJsonObject().addProperty("dot", false);
            }
        }
        return data.toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
