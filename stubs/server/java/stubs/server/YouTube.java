/*
 * Part of the stand-in server (see AppServer): the YouTube Data API v3 calls the app makes,
 * answered under <server>/youtube/v3/ from data/video.json: playlistItems (playlistId), videos (id,
 * comma-separated) and search (q, channelId), each with part, maxResults (default 5, at most 50)
 * and pageToken as the real API takes them. The API key is not checked.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Answers are built in memory from the video data and paged by plain offsets; unlike the real API,
 * snippets carry no thumbnails or channelTitle, and the only contentDetails and statistics fields
 * given are duration, viewCount, videoId and videoPublishedAt.
 */
final class YouTube {
    private final Data data;

    YouTube(Data data) {
        this.data = data;
    }

    void handle(Call call, String resource) throws IOException {
        if (call.param("part").isEmpty()) {
            error(call, 400, "Required parameter: part", "required");
            return;
        }
        // Part names the stub does not know are ignored here, where the real API refuses them with
        // a 400 error.
        Set<String> parts = new TreeSet<>(Arrays.asList(call.param("part").split(",")));
        switch (resource) {
            case "playlistItems":
                playlistItems(call, parts);
                break;
            case "videos":
                videos(call, parts);
                break;
            case "search":
                search(call, parts);
                break;
            default:
                error(call, 404, "Not found", "notFound");
        }
    }

    private static void error(Call call, int code, String message, String reason) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("error", error);
        call.send(code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject video(String id) {
        return Data.object(Data.object(data.video, "videos"), id);
    }

    private JsonObject snippet(String id) {
        JsonObject video = video(id);
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", Data.text(video, "publishedAt"));
        snippet.addProperty("channelId", Data.text(data.video, "channelId"));
        snippet.addProperty("title", Data.text(video, "title"));
        snippet.addProperty("description", Data.text(video, "description"));
        return snippet;
    }

    private void playlistItems(Call call, Set<String> parts) throws IOException {
        String playlistId = call.param("playlistId");
        JsonArray ids = Data.object(data.video, "playlists").getAsJsonArray(playlistId);
        if (ids == null) {
            error(call, 404, "The playlist identified with the request's playlistId parameter cannot be found.", "playlistNotFound");
            return;
        }
        List<JsonObject> items = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            String videoId = ids.get(i).getAsString();
            JsonObject resource = new JsonObject();
            resource.addProperty("kind", "youtube#video");
            resource.addProperty("videoId", videoId);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            // Item ids are playlistId.position, not the opaque ids the real API gives.
            item.addProperty("id", playlistId + "." + i);
            if (parts.contains("snippet")) {
                JsonObject snippet = snippet(videoId);
                snippet.addProperty("playlistId", playlistId);
                snippet.addProperty("position", i);
                snippet.add("resourceId", resource);
                item.add("snippet", snippet);
            }
            if (parts.contains("contentDetails")) {
                JsonObject details = new JsonObject();
                details.addProperty("videoId", videoId);
                details.addProperty("videoPublishedAt", Data.text(video(videoId), "publishedAt"));
                item.add("contentDetails", details);
            }
            items.add(item);
        }
        call.json(page(call, "youtube#playlistItemListResponse", items));
    }

    private void videos(Call call, Set<String> parts) throws IOException {
        if (call.param("id").isEmpty()) {
            error(call, 400, "No filter selected. Expected one of: id, chart, myRating.", "missingRequiredParameter");
            return;
        }
        JsonArray items = new JsonArray();
        for (String id : call.param("id").split(",")) {
            JsonObject video = video(id.trim());
            if (video == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#video");
            item.addProperty("id", id.trim());
            if (parts.contains("snippet")) item.add("snippet", snippet(id.trim()));
            if (parts.contains("contentDetails")) {
                JsonObject details = new JsonObject();
                details.addProperty("duration", Data.text(video, "duration"));
                item.add("contentDetails", details);
            }
            if (parts.contains("statistics")) {
                JsonObject statistics = new JsonObject();
                statistics.addProperty("viewCount", Data.text(video, "viewCount"));
                item.add("statistics", statistics);
            }
            items.add(item);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", items.size());
        pageInfo.addProperty("resultsPerPage", items.size());
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "youtube#videoListResponse");
        answer.add("pageInfo", pageInfo);
        answer.add("items", items);
        call.json(answer);
    }

    private void search(Call call, Set<String> parts) throws IOException {
        String channelId = call.param("channelId");
        String query = call.param("q").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> items = new ArrayList<>();
        boolean channelMatches = channelId.isEmpty() || channelId.equals(Data.text(data.video, "channelId"));
        for (Map.Entry<String, JsonElement> entry : Data.object(data.video, "videos").entrySet()) {
            JsonObject video = entry.getValue().getAsJsonObject();
            String text = (Data.text(video, "title") + "\n" + Data.text(video, "description")).toLowerCase(Locale.ROOT);
            // Matching is a case-insensitive substring test on title and description in file
            // order, with no relevance ranking, and only videos are returned, never channels or
            // playlists as the real search can.
            if (!channelMatches || !text.contains(query)) continue;
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", entry.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            if (parts.contains("snippet")) item.add("snippet", snippet(entry.getKey()));
            items.add(item);
        }
        call.json(page(call, "youtube#searchListResponse", items));
    }

    /** The page of items that pageToken and maxResults ask for, with the tokens of its neighbours. */
    private static JsonObject page(Call call, String kind, List<JsonObject> items) {
        // A maxResults outside 0 to 50 is clamped here, where the real API rejects it.
        int size = Math.max(0, Math.min(50, call.intParam("maxResults", 5)));
        int from = Math.min(items.size(), offset(call.param("pageToken")));
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", kind);
        if (from + size < items.size()) answer.addProperty("nextPageToken", token(from + size));
        if (from > 0) answer.addProperty("prevPageToken", token(Math.max(0, from - size)));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", items.size());
        pageInfo.addProperty("resultsPerPage", size);
        answer.add("pageInfo", pageInfo);
        JsonArray list = new JsonArray();
        items.subList(from, Math.min(items.size(), from + size)).forEach(list::add);
        answer.add("items", list);
        return answer;
    }

    private static String token(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + offset).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A token that is not a Base64 "offset:n" gives offset 0 here rather than the real API's
     * invalid page token error.
     */
    private static int offset(String token) {
        try {
            String text = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            return text.startsWith("offset:") ? Math.max(0, Integer.parseInt(text.substring("offset:".length()))) : 0;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
