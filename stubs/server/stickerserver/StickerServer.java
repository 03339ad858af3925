// Stand-in for the sticker server that the app's URLs name (the real one cannot be had here).
// A small JDK HTTP server on 127.0.0.1:80 that answers by the path's ending, whatever the host,
// from stubs/server/stickers.json and the placeholder images in stubs/server/images. Share counts
// raised through jsons/share_count live in memory until the JVM ends. stubs/hosts points every
// host name of the app at this machine.
package stickerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StickerServer {
    private static final File DIR = new File("stubs/server");
    private final JSONObject data;

    private StickerServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "stickers.json").toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Starts the server once per JVM; a later call finds the port taken and leaves it running.
     */
    public static void start() throws Exception {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        final StickerServer stickerServer = new StickerServer();
        server.createContext("/", exchange -> {
            try {
                stickerServer.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
        server.start();
    }

    private synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer;
        if (path.endsWith("jsons/facebook")) {
            answer = stickers(form, base);
        } else if (path.endsWith("jsons/category_list")) {
            answer = categories(base);
        } else if (path.endsWith("jsons/custom_sticker")) {
            answer = templates(base);
        } else if (path.endsWith("jsons/share_count")) {
            JSONObject sticker = stickerById(form.get("id"));
            if (sticker == null) {
                send(exchange, 404, "unknown sticker".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            sticker.put("total_share", sticker.getInt("total_share") + 1);
            answer = new JSONObject().put("message", "share counted");
        } else {
            File image = new File(DIR, "images/" + new File(path).getName());
            if (image.isFile()) {
                send(exchange, 200, Files.readAllBytes(image.toPath()), "image/png");
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
            return;
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /**
     * Stickers in id order, of one category when cat_id is given, after img_id when it is sent
     * ("" and "0" mean from the first), else after skipping offset; at most limit of them.
     */
    private JSONObject stickers(Map<String, String> form, String base) throws Exception {
        String catId = form.getOrDefault("cat_id", "");
        String imgId = form.get("img_id");
        int skip = imgId == null ? Integer.parseInt(form.getOrDefault("offset", "0")) : 0;
        int after = imgId == null || imgId.isEmpty() ? 0 : Integer.parseInt(imgId);
        int limit = Integer.parseInt(form.getOrDefault("limit", "50"));
        JSONArray images = new JSONArray();
        JSONArray all = data.getJSONArray("stickers");
        for (int i = 0; i < all.length() && images.length() < limit; i++) {
            JSONObject sticker = all.getJSONObject(i);
            JSONArray categoryIds = sticker.getJSONArray("categories");
            if (!catId.isEmpty() && !inCategory(sticker, Integer.parseInt(catId))) continue;
            if (sticker.getInt("id") <= after || skip-- > 0) continue;
            StringBuilder categoryNames = new StringBuilder();
            for (int c = 0; c < categoryIds.length(); c++) {
                categoryNames.append(c > 0 ? "," : "").append(categoryById(categoryIds.getInt(c)).getString("name"));
            }
            images.put(new JSONObject()
                    .put("id", String.valueOf(sticker.getInt("id")))
                    .put("img_name", sticker.getString("img_name"))
                    .put("bangla_caption", sticker.getString("bangla_caption"))
                    .put("thumnail", base + sticker.getString("image"))
                    .put("thumnail_url", base + "thumbs/" + sticker.getString("image"))
                    .put("image_tag", sticker.getString("image_tag"))
                    .put("short_url", base.replace("/images/", "/s/") + sticker.getInt("id"))
                    .put("total_share", String.valueOf(sticker.getInt("total_share")))
                    .put("publish_timestamp", String.valueOf(sticker.getLong("publish_timestamp")))
                    .put("is_like", "0")
                    .put("category_name", categoryNames.toString()));
        }
        return new JSONObject().put("images", images).put("app_version_code", 1)
                .put("app_version_name", "1.0").put("notification", "");
    }

    private JSONObject categories(String base) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            int total = 0;
            JSONArray stickers = data.getJSONArray("stickers");
            for (int s = 0; s < stickers.length(); s++) {
                if (inCategory(stickers.getJSONObject(s), category.getInt("id"))) total++;
            }
            list.put(new JSONObject().put("id", String.valueOf(category.getInt("id")))
                    .put("name", category.getString("name")).put("name_bn", category.getString("name_bn"))
                    .put("total_img", String.valueOf(total)).put("icon_name", base + category.getString("icon")));
        }
        return new JSONObject().put("data", list);
    }

    private JSONObject templates(String base) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray templates = data.getJSONArray("templates");
        for (int i = 0; i < templates.length(); i++) {
            JSONObject template = templates.getJSONObject(i);
            list.put(new JSONObject().put("id", String.valueOf(template.getInt("id")))
                    .put("image_icon", base + template.getString("image_icon"))
                    .put("image_text", base + template.getString("image_text"))
                    .put("image_caption", template.getString("image_caption")));
        }
        return new JSONObject().put("images", list);
    }

    private static boolean inCategory(JSONObject sticker, int categoryId) throws Exception {
        JSONArray categoryIds = sticker.getJSONArray("categories");
        for (int c = 0; c < categoryIds.length(); c++) {
            if (categoryIds.getInt(c) == categoryId) return true;
        }
        return false;
    }

    private JSONObject stickerById(String id) throws Exception {
        JSONArray stickers = data.getJSONArray("stickers");
        for (int i = 0; i < stickers.length(); i++) {
            if (String.valueOf(stickers.getJSONObject(i).getInt("id")).equals(id)) return stickers.getJSONObject(i);
        }
        return null;
    }

    private JSONObject categoryById(int id) throws Exception {
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getInt("id") == id) return categories.getJSONObject(i);
        }
        throw new IllegalStateException("no category " + id);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
