// Stand-in for the two mod catalogues the Mods screen asks (Modrinth's API and CurseForge's through
// api.curse.tools): they can't be reached from here, so this small HTTP server answers the Modrinth
// search and project requests and the CurseForge search from a catalogue file, matching the query's
// words against each mod's title and slug, and serves each mod's icon as a PNG made from its colour.
// Start: java -cp ... net.minecraft.server.StandInModCatalogue <port> <catalogue.json>
package net.minecraft.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInModCatalogue {
    private final List<JsonObject> mods = new ArrayList<>();

    private StandInModCatalogue(Path catalogue) throws IOException {
        for (JsonElement mod : new JsonParser().parse(Files.readString(catalogue)).getAsJsonArray()) {
            mods.add(mod.getAsJsonObject());
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Mod catalogue on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on this machine's loopback address (port 0 picks a free one). */
    public static HttpServer start(int port, Path catalogue) throws IOException {
        StandInModCatalogue catalogueServer = new StandInModCatalogue(catalogue);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", catalogueServer::answer);
        server.start();
        return server;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Object reply;
        if (path.equals("/v2/search")) {
            // Only query and limit are read here, so offset, facets and index are ignored and the
            // reply's offset is always 0. Modrinth's search pages, filters and sorts by those
            // parameters.
            reply = modrinthSearch(query.getOrDefault("query", ""), limit(query.get("limit")), base);
        } else if (path.startsWith("/v2/project/")) {
            reply = modrinthProject(path.substring("/v2/project/".length()), base);
        } else if (path.equals("/v1/cf/mods/search")) {
            // Only searchFilter and pageSize are read here, so index, gameId, classId and
            // sortField are ignored and the pagination index is always 0. CurseForge's search
            // honours those parameters.
            reply = curseForgeSearch(query.getOrDefault("searchFilter", ""), limit(query.get("pageSize")), base);
        } else if (path.startsWith("/icon/") && path.endsWith(".png")) {
            reply = icon(path.substring("/icon/".length(), path.length() - 4));
        } else {
            reply = null;
        }
        byte[] body = reply instanceof byte[] bytes ? bytes : reply == null ? "{\"error\":\"not_found\"}".getBytes(StandardCharsets.UTF_8)
                : new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png" : "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject modrinthSearch(String text, int limit, String base) {
        JsonArray hits = new JsonArray();
        List<JsonObject> found = search(text, "modrinth");
        for (JsonObject mod : found.subList(0, Math.min(limit, found.size()))) {
            JsonObject hit = new JsonObject();
            hit.addProperty("project_id", modrinthId(mod));
            hit.addProperty("project_type", "mod");
            hit.add("slug", mod.get("slug"));
            hit.add("author", mod.get("author"));
            hit.add("title", mod.get("title"));
            hit.add("description", mod.get("summary"));
            hit.add("categories", mod.get("categories"));
            hit.add("downloads", mod.get("downloads"));
            hit.add("follows", mod.get("followers"));
            hit.add("icon_url", iconUrl(mod, base));
            hits.add(hit);
        }
        JsonObject reply = new JsonObject();
        reply.add("hits", hits);
        reply.addProperty("offset", 0);
        reply.addProperty("limit", limit);
        reply.addProperty("total_hits", found.size());
        return reply;
    }

    private JsonObject modrinthProject(String idOrSlug, String base) {
        for (JsonObject mod : mods) {
            // The project answered here carries only the fields set below. Modrinth's project
            // object holds more, such as its team, license and version list.
            if (onSite(mod, "modrinth") && (idOrSlug.equals(modrinthId(mod)) || idOrSlug.equals(mod.get("slug").getAsString()))) {
                JsonObject project = new JsonObject();
                project.addProperty("id", modrinthId(mod));
                project.add("slug", mod.get("slug"));
                project.add("title", mod.get("title"));
                project.add("description", mod.get("summary"));
                project.add("body", mod.get("body"));
                project.add("client_side", mod.get("client"));
                project.add("server_side", mod.get("server"));
                project.add("downloads", mod.get("downloads"));
                project.add("followers", mod.get("followers"));
                project.add("categories", mod.get("categories"));
                project.add("loaders", mod.get("loaders"));
                project.add("game_versions", mod.get("versions"));
                project.add("icon_url", iconUrl(mod, base));
                for (String link : List.of("source", "wiki", "issues", "discord")) {
                    project.add(link + "_url", link(mod, link));
                }
                return project;
            }
        }
        return null;
    }

    private JsonObject curseForgeSearch(String text, int pageSize, String base) {
        JsonArray data = new JsonArray();
        List<JsonObject> found = search(text, "curseforge");
        for (JsonObject mod : found.subList(0, Math.min(pageSize, found.size()))) {
            int id = curseForgeId(mod);
            JsonObject hit = new JsonObject();
            hit.addProperty("id", id);
            hit.addProperty("gameId", 432);
            hit.add("name", mod.get("title"));
            hit.add("slug", mod.get("slug"));
            JsonObject links = new JsonObject();
            links.addProperty("websiteUrl", "https://www.curseforge.com/minecraft/mc-mods/" + mod.get("slug").getAsString());
            for (String link : List.of("wiki", "issues", "source")) {
                links.add(link + "Url", link(mod, link));
            }
            hit.add("links", links);
            hit.add("summary", mod.get("summary"));
            hit.add("downloadCount", mod.get("downloads"));
            hit.addProperty("classId", 6);
            JsonObject author = new JsonObject();
            author.addProperty("id", id + 7);
            author.add("name", mod.get("author"));
            JsonArray authors = new JsonArray();
            authors.add(author);
            hit.add("authors", authors);
            JsonElement url = iconUrl(mod, base);
            if (url.isJsonNull()) {
                hit.add("logo", JsonNull.INSTANCE);
            } else {
                JsonObject logo = new JsonObject();
                logo.addProperty("id", id + 1);
                logo.addProperty("modId", id);
                logo.add("thumbnailUrl", url);
                logo.add("url", url);
                hit.add("logo", logo);
            }
            data.add(hit);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("index", 0);
        pagination.addProperty("pageSize", pageSize);
        pagination.addProperty("resultCount", data.size());
        pagination.addProperty("totalCount", found.size());
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("pagination", pagination);
        return reply;
    }

    /** The mods on that site sharing a word with the query, most shared words first, then most downloaded. */
    private List<JsonObject> search(String text, String site) {
        // Only whole words match here, so an empty query or a partial word finds nothing. Modrinth
        // and CurseForge also match partial words and list mods for an empty query.
        List<String> queryWords = words(text);
        Map<JsonObject, Long> scores = new HashMap<>();
        for (JsonObject mod : mods) {
            List<String> modWords = words(mod.get("title").getAsString() + " " + mod.get("slug").getAsString());
            long score = queryWords.stream().distinct().filter(modWords::contains).count();
            if (score > 0 && onSite(mod, site)) {
                scores.put(mod, score);
            }
        }
        List<JsonObject> found = new ArrayList<>(scores.keySet());
        found.sort(Comparator.comparing((JsonObject mod) -> -scores.get(mod)).thenComparing(mod -> -mod.get("downloads").getAsLong()));
        return found;
    }

    private byte[] icon(String slug) throws IOException {
        for (JsonObject mod : mods) {
            if (mod.get("slug").getAsString().equals(slug) && mod.has("color")) {
                Color color = new Color(Integer.parseInt(mod.get("color").getAsString(), 16));
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        // A lighter frame around the mod's colour.
                        boolean frame = x < 4 || y < 4 || x > 59 || y > 59;
                        image.setRGB(x, y, (frame ? color.brighter() : color).getRGB());
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            }
        }
        return null;
    }

    private static JsonElement iconUrl(JsonObject mod, String base) {
        return mod.has("color") ? new JsonPrimitive(base + "/icon/" + mod.get("slug").getAsString() + ".png") : JsonNull.INSTANCE;
    }

    private static JsonElement link(JsonObject mod, String name) {
        JsonObject links = mod.getAsJsonObject("links");
        return links != null && links.has(name) ? links.get(name) : JsonNull.INSTANCE;
    }

    private static boolean onSite(JsonObject mod, String site) {
        for (JsonElement entry : mod.getAsJsonArray("sites")) {
            if (entry.getAsString().equals(site)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id is derived from the slug's hash, unlike Modrinth, where the site assigns project ids
     * and they do not follow from the slug.
     */
    private static String modrinthId(JsonObject mod) {
        return Integer.toString(mod.get("slug").getAsString().hashCode() & 0x7FFFFFFF, 36);
    }

    /**
     * This id is likewise derived from the slug, whereas CurseForge assigns its project ids.
     */
    private static int curseForgeId(JsonObject mod) {
        return 200000 + (mod.get("slug").getAsString().hashCode() & 0xFFFFF);
    }

    private static List<String> words(String text) {
        return Arrays.stream(text.toLowerCase().split("[^a-z0-9]+")).filter(word -> !word.isEmpty()).toList();
    }

    private static int limit(String value) {
        return value == null ? 10 : Integer.parseInt(value);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
