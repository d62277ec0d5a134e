/*
 * Looks up a mod on Modrinth and CurseForge over HTTP and gives render code the outcome without
 * waiting for it. get starts one background fetch per mod id and returns a placeholder Result
 * until that fetch finishes. fetch queries both services one after the other and keeps whichever
 * of them found the mod. icon builds on a found result: it downloads the image in the background
 * and, on a later call, registers it as a texture and remembers its identifier. Responses are read
 * with regular expressions rather than a JSON parser, so every field is a string and is empty when
 * absent.
 */
package com.dorlarex.futuristicmc.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public final class ModrinthInfo {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    // The two API base addresses; the system properties point them elsewhere, such as a local
    // catalogue.
    private static final String MODRINTH_API = System.getProperty("futuristic_mc.modrinthApi", "https://api.modrinth.com");
    private static final String CURSEFORGE_API = System.getProperty("futuristic_mc.curseForgeApi", "https://api.curse.tools");
    /**
     * Holds one future per mod id. computeIfAbsent makes concurrent callers share a single fetch,
     * and the shown code never removes entries, so each mod is looked up once per run.
     */
    private static final Map<String, CompletableFuture<Result>> CACHE = new ConcurrentHashMap<>();
    /**
     * Holds icon downloads keyed by mod id; a future completed with null marks a failed or
     * unreadable download.
     */
    private static final Map<String, CompletableFuture<NativeImage>> ICONS = new ConcurrentHashMap<>();
    /**
     * Holds the texture identifiers already registered; it is checked first so each image goes to
     * the texture manager only once.
     */
    private static final Map<String, Identifier> REGISTERED_ICONS = new ConcurrentHashMap<>();

    private ModrinthInfo() {
    }

    public static Result get(ModMetadata metadata) {
        // getNow never waits: while the fetch runs, callers get Result.checking(), whose found is
        // false, and they get the real Result once the fetch completes.
        return CACHE.computeIfAbsent(metadata.getId(), id -> CompletableFuture.supplyAsync(() -> fetch(metadata)))
                .getNow(Result.checking());
    }

    public static Identifier icon(ModMetadata metadata) {
        Result result = get(metadata);
        // Without a found result and an icon URL there is nothing to download; while the lookup is
        // still running this returns null and a later call tries again.
        if (!result.found() || result.iconUrl().isEmpty()) {
            return null;
        }

        Identifier existing = REGISTERED_ICONS.get(metadata.getId());
        if (existing != null) {
            return existing;
        }

        // The lambda captures this call's completed result, so the download uses the icon URL of
        // the finished lookup.
        CompletableFuture<NativeImage> icon = ICONS.computeIfAbsent(metadata.getId(),
                id -> CompletableFuture.supplyAsync(() -> fetchIcon(result.iconUrl())));
        NativeImage image = icon.getNow(null);
        // Null means the download is still running or has failed. A failed download stays cached
        // as null, so that mod gets no icon for the rest of the run.
        if (image == null) {
            return null;
        }

        // Characters outside a-z, 0-9, '_', '.', '/' and '-' become '_' before lowercasing, so
        // uppercase letters are replaced too. For example, the id "my mod" gives the path
        // mod_media_icons/my_mod.
        Identifier textureId = Identifier.fromNamespaceAndPath(
                "futuristic_mc",
                "mod_media_icons/" + metadata.getId().replaceAll("[^a-z0-9_./-]", "_").toLowerCase(Locale.ROOT)
        );
        // Registration happens on the calling thread once the image is ready; the lambda only
        // builds a descriptive string from the source and the mod id.
        Minecraft.getInstance().getTextureManager().register(
                textureId,
                new DynamicTexture(() -> result.source() + " icon " + metadata.getId(), image)
        );
        REGISTERED_ICONS.put(metadata.getId(), textureId);
        return textureId;
    }

    private static Result fetch(ModMetadata metadata) {
        // Both services are queried in turn on the same background thread, so the lookup takes as
        // long as both requests together. Each helper turns its own failures into a missing Result
        // instead of throwing.
        Result modrinth = fetchModrinth(metadata);
        Result curseForge = fetchCurseForge(metadata);

        if (modrinth.found() && curseForge.found()) {
            // When both services find the mod, a random boolean picks which result is shown;
            // because results are cached per id, that pick holds for the rest of the run.
            return ThreadLocalRandom.current().nextBoolean() ? modrinth : curseForge;
        }
        if (modrinth.found()) {
            return modrinth;
        }
        if (curseForge.found()) {
            return curseForge;
        }
        // The per-service reasons, such as "Modrinth: unavailable", are dropped in favour of this
        // single message.
        return Result.missing("Mod Not Found!");
    }

    private static Result fetchModrinth(ModMetadata metadata) {
        try {
            // The query is the mod id and the display name joined by a space and URL-encoded. With
            // limit=1 and the mod facet the body holds at most one hit, so the first match of each
            // key belongs to that hit.
            String query = URLEncoder.encode(metadata.getId() + " " + metadata.getName(), StandardCharsets.UTF_8);
            URI uri = URI.create(MODRINTH_API + "/v2/search?limit=1&facets=%5B%5B%22project_type%3Amod%22%5D%5D&query=" + query);
            HttpRequest request = HttpRequest.newBuilder(uri)
                    .header("User-Agent", "Futuristic-MC/0.0.0")
                    .GET()
                    .build();
            String body = CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body();

            String title = group(body, "\"title\"\\s*:\\s*\"([^\"]*)\"");
            String slug = group(body, "\"slug\"\\s*:\\s*\"([^\"]*)\"");
            String summary = group(body, "\"description\"\\s*:\\s*\"([^\"]*)\"");
            String author = group(body, "\"author\"\\s*:\\s*\"([^\"]*)\"");
            String projectId = group(body, "\"project_id\"\\s*:\\s*\"([^\"]*)\"");
            // icon_url may be JSON null. The null alternative matches without setting group 1, so
            // group returns an empty string.
            String iconUrl = group(body, "\"icon_url\"\\s*:\\s*(?:\"([^\"]*)\"|null)");
            String follows = group(body, "\"follows\"\\s*:\\s*(\\d+)");
            String downloads = group(body, "\"downloads\"\\s*:\\s*(\\d+)");

            // Only a missing title counts as no hit; every other field may be empty.
            if (title.isEmpty()) {
                return Result.missing("Modrinth: no project found");
            }

            // A second request to the project endpoint fills in the body text, links, sides and
            // lists. Its summary, download count and follower count replace the search values only
            // when they are non-blank.
            ProjectDetails details = projectId.isEmpty() ? ProjectDetails.empty() : fetchProjectDetails(projectId);
            String finalSummary = details.summary().isBlank() ? summary : details.summary();
            String finalDownloads = details.downloads().isBlank() ? downloads : details.downloads();
            String finalFollows = details.followers().isBlank() ? follows : details.followers();
            String projectUrl = slug.isBlank() ? "" : "https://modrinth.com/mod/" + slug;

            // Example: a title of Example with 1200 downloads gives "Modrinth: Example  1200
            // downloads", with two spaces. Without a download count only the title is shown.
            return new Result("Modrinth",
                    "Modrinth: " + title + (finalDownloads.isEmpty() ? "" : "  " + finalDownloads + " downloads"),
                    true, title, finalSummary, details.body(), author, finalDownloads, finalFollows, slug, projectId,
                    iconUrl, projectUrl, details.sourceUrl(), details.wikiUrl(), details.issuesUrl(), details.discordUrl(),
                    details.clientSide(), details.serverSide(), details.categories(), details.loaders(),
                    details.gameVersions());
        } catch (Exception ignored) {
            return Result.missing("Modrinth: unavailable");
        }
    }

    private static Result fetchCurseForge(ModMetadata metadata) {
        try {
            String query = URLEncoder.encode(metadata.getId() + " " + metadata.getName(), StandardCharsets.UTF_8);
            URI uri = URI.create(CURSEFORGE_API + "/v1/cf/mods/search?gameId=432&classId=6&pageSize=1&searchFilter=" + query);
            HttpRequest request = HttpRequest.newBuilder(uri)
                    .header("User-Agent", "Futuristic-MC/0.0.0")
                    .GET()
                    .build();
            String body = CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body();
            // The body is narrowed to the first object of the data array, so the key patterns
            // below cannot match fields of the surrounding response.
            String data = firstObjectInArray(body, "data");

            String title = group(data, "\"name\"\\s*:\\s*\"([^\"]*)\"");
            if (title.isBlank()) {
                return Result.missing("CurseForge: no project found");
            }

            String slug = group(data, "\"slug\"\\s*:\\s*\"([^\"]*)\"");
            String summary = group(data, "\"summary\"\\s*:\\s*\"([^\"]*)\"");
            String projectId = group(data, "\"id\"\\s*:\\s*(\\d+)");
            String downloads = group(data, "\"downloadCount\"\\s*:\\s*(\\d+)");
            // These patterns skip lazily to the first url after logo and to the first name after
            // the opening of the authors array.
            String iconUrl = group(data, "\"logo\"\\s*:\\s*\\{.*?\"url\"\\s*:\\s*\"([^\"]*)\"");
            String author = group(data, "\"authors\"\\s*:\\s*\\[\\s*\\{.*?\"name\"\\s*:\\s*\"([^\"]*)\"");
            String projectUrl = group(data, "\"websiteUrl\"\\s*:\\s*\"([^\"]*)\"");
            // When websiteUrl is absent the page address is built from the slug; with neither of
            // them, projectUrl stays empty.
            if (projectUrl.isBlank() && !slug.isBlank()) {
                projectUrl = "https://www.curseforge.com/minecraft/mc-mods/" + slug;
            }

            // CurseForge fills fewer fields: the body, follows, links, sides, categories and game
            // versions stay empty, and loaders is a fixed list.
            return new Result("CurseForge",
                    "CurseForge: " + title + (downloads.isBlank() ? "" : "  " + downloads + " downloads"),
                    true, title, summary, "", author, downloads, "", slug, projectId, iconUrl, projectUrl,
                    "", "", "", "", "", "", "", "fabric, forge, neoforge", "");
        } catch (Exception ignored) {
            return Result.missing("CurseForge: unavailable");
        }
    }

    private static ProjectDetails fetchProjectDetails(String projectId) {
        try {
            // The id comes from the search response and ends up in the path, so it is URL-encoded
            // here.
            URI uri = URI.create(MODRINTH_API + "/v2/project/" + URLEncoder.encode(projectId, StandardCharsets.UTF_8));
            HttpRequest request = HttpRequest.newBuilder(uri)
                    .header("User-Agent", "Futuristic-MC/0.0.0")
                    .GET()
                    .build();
            String body = CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body();
            // Each field is the first match in the whole project body, and missing keys give empty
            // strings. Any failure gives ProjectDetails.empty(), so the search values are used
            // instead.
            return new ProjectDetails(
                    group(body, "\"description\"\\s*:\\s*\"([^\"]*)\""),
                    group(body, "\"body\"\\s*:\\s*\"([^\"]*)\""),
                    group(body, "\"downloads\"\\s*:\\s*(\\d+)"),
                    group(body, "\"followers\"\\s*:\\s*(\\d+)"),
                    group(body, "\"source_url\"\\s*:\\s*(?:\"([^\"]*)\"|null)"),
                    group(body, "\"wiki_url\"\\s*:\\s*(?:\"([^\"]*)\"|null)"),
                    group(body, "\"issues_url\"\\s*:\\s*(?:\"([^\"]*)\"|null)"),
                    group(body, "\"discord_url\"\\s*:\\s*(?:\"([^\"]*)\"|null)"),
                    group(body, "\"client_side\"\\s*:\\s*\"([^\"]*)\""),
                    group(body, "\"server_side\"\\s*:\\s*\"([^\"]*)\""),
                    array(body, "categories"),
                    array(body, "loaders"),
                    array(body, "game_versions")
            );
        } catch (Exception ignored) {
            return ProjectDetails.empty();
        }
    }

    private static NativeImage fetchIcon(String iconUrl) {
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(iconUrl))
                    .header("User-Agent", "Futuristic-MC/0.0.0")
                    .GET()
                    .build();
            byte[] body = CLIENT.send(request, HttpResponse.BodyHandlers.ofByteArray()).body();
            // Decode failures land in the same catch as network errors and also yield null.
            return NativeImage.read(body);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static String group(String text, String regex) {
        // The pattern is compiled on every call. Group 1 can be null when an alternative without
        // it matched, as with a JSON null, and that case is handled like no match.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() && matcher.group(1) != null ? clean(matcher.group(1)) : "";
    }

    private static String array(String text, String key) {
        // The lazy match stops at the first ']'. Each quoted string between the brackets is
        // cleaned and the results are joined with ", ", so ["fabric","quilt"] becomes "fabric,
        // quilt". An empty or missing array gives "".
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\\[(.*?)]").matcher(text);
        if (!matcher.find()) {
            return "";
        }
        Matcher value = Pattern.compile("\"([^\"]*)\"").matcher(matcher.group(1));
        StringBuilder result = new StringBuilder();
        while (value.find()) {
            if (!result.isEmpty()) {
                result.append(", ");
            }
            result.append(clean(value.group(1)));
        }
        return result.toString();
    }

    // Returns the first object of the named JSON array by matching braces outside of strings.
    private static String firstObjectInArray(String text, String key) {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\\[").matcher(text);
        if (!matcher.find()) {
            return "";
        }
        // Scanning starts at the first '{' after the opening bracket; if there is none, the result
        // is "".
        int start = text.indexOf('{', matcher.end());
        if (start < 0) {
            return "";
        }
        int depth = 0;
        boolean inString = false;
        boolean escaped = false;
        for (int i = start; i < text.length(); i++) {
            char character = text.charAt(i);
            // A backslash skips the following character, so an escaped quote neither opens nor
            // closes a string.
            if (escaped) {
                escaped = false;
                continue;
            }
            if (character == '\\') {
                escaped = true;
                continue;
            }
            if (character == '"') {
                inString = !inString;
                continue;
            }
            // Braces inside strings are ignored. For {"a":{"b":"}"}} the depth goes 1, 2, 1, 0,
            // and the text up to the final brace is returned.
            if (inString) {
                continue;
            }
            if (character == '{') {
                depth++;
            } else if (character == '}') {
                depth--;
                if (depth == 0) {
                    return text.substring(start, i + 1);
                }
            }
        }
        // Text that ends before the depth returns to zero gives an empty string.
        return "";
    }

    private static String clean(String value) {
        return value.replace("\\\"", "\"")
                .replace("\\n", " ")
                .replace("\\r", " ")
                .replace("\\/", "/")
                .trim();
    }

    /**
     * Holds the extra fields from the Modrinth project endpoint. empty() stands for a skipped or
     * failed request, so callers fall back to the search values by checking isBlank.
     */
    private record ProjectDetails(String summary, String body, String downloads, String followers, String sourceUrl,
                                  String wikiUrl, String issuesUrl, String discordUrl, String clientSide,
                                  String serverSide, String categories, String loaders, String gameVersions) {
        private static ProjectDetails empty() {
            return new ProjectDetails("", "", "", "", "", "", "", "", "", "", "", "", "");
        }
    }

    /**
     * Holds everything shown about one mod, all as strings. found tells a real hit from a
     * placeholder or a failure, and text is a one-line status such as "CurseForge: unavailable".
     */
    public record Result(String source, String text, boolean found, String title, String description, String body, String author,
                         String downloads, String follows, String slug, String projectId, String iconUrl,
                         String projectUrl, String sourceUrl, String wikiUrl, String issuesUrl, String discordUrl,
                         String clientSide, String serverSide, String categories, String loaders, String gameVersions) {
        /**
         * Builds a not-found Result whose only content is the status text.
         */
        private static Result missing(String text) {
            return new Result("", text, false, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    "", "");
        }

        public static Result checking() {
            return missing("Checking CurseForge / Modrinth...");
        }
    }
}
