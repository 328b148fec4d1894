package server;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the RUM log server: POST /log?tag=..&timestamp=..&num=..&signature=.. with the
 * events newline-joined in the body. It checks that signature is the md5 of "tag:timestamp:appKey"
 * and that num counts the body's events, answers 200 (else 403 or 400) and keeps what it accepted
 * in posts, one list of events per post.
 */
public class LogServer {

    public static final List<List<String>> posts = Collections.synchronizedList(new ArrayList<>());

    public static void register(HttpServer server, String appKey) {
        server.createContext("/log", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            List<String> events = Arrays.asList(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8).split("\n"));
            String signed = query.get("tag") + ":" + query.get("timestamp") + ":" + appKey;
            int status = 200;
            if (!"POST".equals(exchange.getRequestMethod()) || !md5(signed).equals(query.get("signature"))) {
                status = 403;
            } else if (!String.valueOf(events.size()).equals(query.get("num"))) {
                status = 400;
            } else {
                posts.add(events);
                System.out.println("log server: got " + events.size() + " events");
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
