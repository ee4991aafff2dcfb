package translate;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Translate's web endpoint (translate_a/single?client=gtx...), which can't be
 * reached here. It answers on 127.0.0.1 in Google's JSON shape, translating word by word from a small
 * glossary and leaving the words it doesn't know as they came.
 */
public class TranslateService {
    private static final Map<String, String> glossary = new HashMap<>();

    static {
        String[] pairs = {"new", "新", "world", "世界", "game", "游戏", "start", "开始", "gold", "金币", "shop", "商店", "level", "等级"};
        for (int i = 0; i < pairs.length; i += 2) glossary.put(pairs[i], pairs[i + 1]);
    }

    /** Starts the service on a free port and returns its address. */
    public static String start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translate_a/single", exchange -> {
            String q = "";
            for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
                if (param.startsWith("q=")) q = URLDecoder.decode(param.substring(2), StandardCharsets.UTF_8);
            }
            StringBuilder out = new StringBuilder();
            boolean lastKnown = true;
            for (String word : q.trim().split("\\s+")) {
                String piece = glossary.get(word.toLowerCase());
                if (piece == null && !lastKnown) out.append(' ');
                out.append(piece == null ? word : piece);
                lastKnown = piece != null;
            }
            // All text comes back as one segment, unlike Google, which gives one segment per
            // sentence.
            JSONArray segment = new JSONArray().put(out.toString()).put(q);
            byte[] body = new JSONArray().put(new JSONArray().put(segment)).put(JSONObject.NULL).put("en")
                    .toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
