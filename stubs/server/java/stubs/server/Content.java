/*
 * Part of the stand-in server (see AppServer): the answers built from the data files (home, books,
 * audio, video tab, contact and update info), with paging, versions and searches computed per
 * request.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Content {
    static final int PAGE_SIZE = 5;
    private final Data data;
    private final String baseUrl;

    Content(Data data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    // ---- more: hotlines, about, contact, update ----

    JsonObject appSection(String name) {
        JsonElement section = data.app.get(name);
        return section == null ? Call.status(0) : Call.ok(section.deepCopy());
    }

    JsonObject contactLink() {
        JsonObject result = new JsonObject();
        result.add("contactLink", data.app.get("contactLink").deepCopy());
        return Call.ok(result);
    }

    JsonObject updateInfo(String type) {
        JsonObject info = Data.object(Data.object(data.app, "updateInfo"), type);
        return info == null ? Call.status(0) : Call.ok(info.deepCopy());
    }

    // ---- home tab ----

    JsonObject homePage() {
        JsonObject result = new JsonObject();
        result.add("list", data.home.get("tabs").deepCopy());
        return Call.ok(result);
    }

    JsonObject homeMode(String mode) {
        JsonElement sections = data.home.getAsJsonObject("modes").get(mode);
        if (sections == null) return Call.status(0);
        JsonObject result = Data.object(data.home, "paths").deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement element : sections.getAsJsonArray()) {
            JsonObject section = element.getAsJsonObject().deepCopy();
            if (section.has("take")) {
                List<JsonObject> items = articles(Data.text(section, "category"), Data.text(section, "tag"));
                JsonArray taken = new JsonArray();
                for (JsonObject item : items.subList(0, Math.min(section.remove("take").getAsInt(), items.size()))) {
                    item.remove("tag");
                    taken.add(item);
                }
                section.add("list", taken);
            } else if (section.has("from")) {
                section.add("list", series(section.remove("from").getAsString()));
            }
            list.add(section);
        }
        result.add("list", list);
        return Call.ok(result);
    }

    /** The stories or truths, each with its id and the number of its parts. */
    private JsonArray series(String from) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : data.home.getAsJsonObject(from).entrySet()) {
            JsonObject source = entry.getValue().getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("stories".equals(from) ? "storyTitle" : "title", Data.text(source, "title"));
            item.addProperty("id", Integer.parseInt(entry.getKey()));
            item.addProperty("total", source.getAsJsonArray("stories".equals(from) ? "chapters" : "items").size());
            list.add(item);
        }
        return list;
    }

    /** The articles of a category (of one tag, when tag is not empty), as the lists show them. */
    private List<JsonObject> articles(String category, String tag) {
        String articlePath = Data.text(Data.object(data.home, "paths"), "article");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.home.getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (!category.isEmpty() && !category.equals(Data.text(article, "category"))) continue;
            if (!tag.isEmpty() && !tag.equals(Data.text(article, "tag"))) continue;
            JsonObject item = article.deepCopy();
            item.remove("category");
            String name = Data.text(item, "name");
            item.addProperty("share", name.isEmpty() ? Data.text(item, "title") : baseUrl + articlePath + name);
            list.add(item);
        }
        return list;
    }

    JsonObject multipleTags(String category) {
        JsonObject paths = Data.object(data.home, "paths");
        JsonObject result = new JsonObject();
        result.addProperty("imageURL", Data.text(paths, "imageURL"));
        result.addProperty("pokeUrl", Data.text(paths, "pokeUrl"));
        result.addProperty("turnUrl", Data.text(paths, "turnURL"));
        JsonArray list = new JsonArray();
        articles(category, "").forEach(list::add);
        result.add("list", list);
        return Call.ok(result);
    }

    JsonObject homePost(String category, String tag, String page) {
        JsonObject paths = Data.object(data.home, "paths");
        JsonObject result = new JsonObject();
        result.addProperty("imageURL", Data.text(paths, "imageURL"));
        result.addProperty("article", Data.text(paths, "article"));
        List<JsonObject> items = articles(category, tag);
        result.add("articleList", page(items, pageNumber(page), result));
        return Call.ok(result);
    }

    JsonObject homeStory(String id) {
        JsonObject story = Data.object(data.home.getAsJsonObject("stories"), id);
        if (story == null) return Call.status(0);
        JsonObject paths = Data.object(data.home, "paths");
        JsonObject result = new JsonObject();
        result.addProperty("imageURL", Data.text(paths, "imageURL"));
        result.addProperty("image", Data.text(story, "image"));
        result.addProperty("article", Data.text(paths, "article"));
        JsonArray list = new JsonArray();
        for (JsonElement element : story.getAsJsonArray("chapters")) {
            JsonObject chapter = element.getAsJsonObject().deepCopy();
            chapter.addProperty("share", baseUrl + Data.text(paths, "article") + Data.text(chapter, "name"));
            list.add(chapter);
        }
        result.add("articleList", list);
        return Call.ok(result);
    }

    JsonObject gospelTrue(String id, String page) {
        JsonObject truth = Data.object(data.home.getAsJsonObject("truths"), id);
        if (truth == null) return Call.status(0);
        JsonObject result = new JsonObject();
        result.addProperty("imageURL", Data.text(Data.object(data.home, "paths"), "gospelTruthImageURL"));
        result.addProperty("bookUrl", data.books.get("url").getAsString());
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : truth.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("share", Data.text(item, "title"));
            items.add(item);
        }
        result.add("list", page(items, pageNumber(page), result));
        return Call.ok(result);
    }

    JsonObject gospelQA() {
        return Call.ok(data.home.get("gospelQA").deepCopy());
    }

    /** Other articles of the article's category, and for videos the other videos of the first home playlist. */
    JsonObject recommendArticle(String id, String type) {
        String category = "";
        for (JsonElement element : data.home.getAsJsonArray("articles")) {
            if (id.equals(Data.text(element.getAsJsonObject(), "id"))) category = Data.text(element.getAsJsonObject(), "category");
        }
        String articlePath = Data.text(Data.object(data.home, "paths"), "article");
        JsonObject result = new JsonObject();
        result.addProperty("title", "Recommended");
        result.addProperty("htmlUrl", articlePath);
        JsonArray articles = new JsonArray();
        for (JsonObject item : articles(category, "")) {
            if (articles.size() == 4) break;
            if (id.equals(Data.text(item, "id"))) continue;
            String name = Data.text(item, "name");
            item.addProperty("url", name.isEmpty() ? "" : articlePath + name);
            item.remove("image");
            item.remove("tag");
            articles.add(item);
        }
        result.add("articleList", articles);
        JsonArray videos = new JsonArray();
        if ("video".equals(type)) {
            String playlist = firstHomePlaylist();
            JsonArray ids = Data.object(data.video, "playlists").getAsJsonArray(playlist);
            for (int i = 0; ids != null && i < ids.size() && videos.size() < PAGE_SIZE; i++) {
                if (id.equals(ids.get(i).getAsString())) continue;
                JsonObject video = new JsonObject();
                video.addProperty("videoId", ids.get(i).getAsString());
                video.addProperty("id", playlist);
                videos.add(video);
            }
        }
        result.add("videoList", videos);
        return Call.ok(result);
    }

    private String firstHomePlaylist() {
        for (Map.Entry<String, JsonElement> mode : data.home.getAsJsonObject("modes").entrySet()) {
            for (JsonElement section : mode.getValue().getAsJsonArray()) {
                String playlist = Data.text(section.getAsJsonObject(), "playlist");
                if (!playlist.isEmpty()) return playlist;
            }
        }
        return "";
    }

    // ---- paging and versions ----

    static int pageNumber(String page) {
        try {
            return Math.max(1, Integer.parseInt(page.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** One page of items; sets nextPage on the result, "null" after the last page. */
    private static JsonArray page(List<JsonObject> items, int page, JsonObject result) {
        JsonArray list = new JsonArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(items.size(), from + PAGE_SIZE); i++) list.add(items.get(i));
        result.addProperty("nextPage", from + PAGE_SIZE < items.size() ? String.valueOf(page + 1) : "null");
        return list;
    }

    /** The changes made after the client's version (none for a client that holds no version yet). */
    private static JsonArray updatesSince(JsonArray changes, int since) {
        JsonArray updates = new JsonArray();
        for (int i = 0; changes != null && since >= 0 && i < changes.size(); i++) {
            JsonObject change = changes.get(i).getAsJsonObject().deepCopy();
            if (change.remove("version").getAsInt() > since) updates.add(change);
        }
        return updates;
    }

    // ---- books ----

    JsonObject bookList(int clientVersion) {
        JsonObject result = data.books.deepCopy();
        JsonArray changes = (JsonArray) result.remove("changes");
        for (JsonElement book : result.getAsJsonArray("list")) book.getAsJsonObject().remove("pieceChanges");
        result.add("update", updatesSince(changes, clientVersion));
        return Call.ok(result);
    }

    JsonObject bookDetail(String bookId, int clientVersion) {
        Map<String, byte[]> files = data.bookFiles.get(bookId);
        byte[] detail = files == null ? null : files.get(bookId + ".json");
        if (detail == null) return Call.status(0);
        JsonObject answer = JsonParser.parseString(new String(detail, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray changes = null;
        for (JsonElement book : data.books.getAsJsonArray("list")) {
            if (bookId.equals(Data.text(book.getAsJsonObject(), "id"))) changes = book.getAsJsonObject().getAsJsonArray("pieceChanges");
        }
        answer.getAsJsonObject("result").add("update", updatesSince(changes, clientVersion));
        return answer;
    }

    /** A chapter or the CSS of a book, by URL path, or null. */
    byte[] bookFile(String path) {
        String booksUrl = data.books.get("url").getAsString();
        String cssUrl = data.books.get("cssUrl").getAsString();
        for (Map.Entry<String, Map<String, byte[]>> book : data.bookFiles.entrySet()) {
            String id = book.getKey();
            if (path.equals(cssUrl + id + ".css")) return book.getValue().get(id + ".css");
            if (path.startsWith(booksUrl + id + "/")) return book.getValue().get(path.substring((booksUrl + id + "/").length()));
        }
        return null;
    }

    /** Paragraphs of the books' chapters (of one book when bookId is given) holding the keyword. */
    JsonObject searchContents(String keyword, String bookId) {
        JsonArray hits = new JsonArray();
        String needle = keyword.trim().toLowerCase(Locale.ROOT);
        for (JsonElement element : data.books.getAsJsonArray("list")) {
            JsonObject book = element.getAsJsonObject();
            String id = Data.text(book, "id");
            Map<String, byte[]> files = data.bookFiles.get(id);
            if (needle.isEmpty() || files == null || (!bookId.isEmpty() && !bookId.equals(id))) continue;
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                String name = file.getKey();
                if (!name.endsWith(".xhtml") || name.equals("nav.xhtml") || name.equals("toc.xhtml")) continue;
                searchPiece(hits, book, name.substring(0, name.length() - ".xhtml".length()),
                        new String(file.getValue(), StandardCharsets.UTF_8), needle);
            }
        }
        return Call.ok(hits);
    }

    private void searchPiece(JsonArray hits, JsonObject book, String pieceId, String xhtml, String needle) {
        String title = null;
        int position = 0;
        int found = 0;
        boolean inBody = false;
        for (String line : xhtml.split("\n")) {
            if (!inBody) {
                inBody = line.contains("<body");
                continue;
            }
            if (line.contains("</body>")) break;
            String text = line.replaceAll("<[^>]*>", "").trim();
            if (text.isEmpty()) continue;
            if (title == null && line.contains("<h")) {
                title = text;
            } else {
                if (text.toLowerCase(Locale.ROOT).contains(needle)) {
                    hits.add(searchHit(book, pieceId, title, text, position));
                    found++;
                }
                position += text.length();
            }
        }
        if (found == 0 && title != null && title.toLowerCase(Locale.ROOT).contains(needle)) {
            hits.add(searchHit(book, pieceId, title, title, 0));
        }
    }

    private JsonObject searchHit(JsonObject book, String pieceId, String title, String content, int position) {
        JsonObject hit = new JsonObject();
        hit.addProperty("bookId", Data.text(book, "id"));
        hit.addProperty("pieceId", pieceId);
        hit.addProperty("position", position);
        hit.addProperty("content", content);
        hit.addProperty("url", baseUrl + data.books.get("url").getAsString() + Data.text(book, "id") + "/" + pieceId + ".xhtml");
        hit.addProperty("bookName", Data.text(book, "title"));
        hit.addProperty("title", title == null ? "" : title);
        return hit;
    }

    // ---- audio ----

    private int audioVersion(String name) {
        return data.audio.getAsJsonObject("versions").get(name).getAsInt();
    }

    /** The sections whose version differs from the client's, with the current versions. */
    JsonObject voiceHome(int hymnsVersion, int hymnListVersion, int readingVersion, int dailyGodWordVersion) {
        JsonObject audio = data.audio;
        JsonObject result = new JsonObject();
        result.addProperty("baseUrl", baseUrl);
        for (String image : new String[]{"imageSong", "imageReading", "imageDailyGodWord"}) {
            result.addProperty(image, Data.text(audio, image));
        }
        JsonObject imageUpdate = new JsonObject();
        imageUpdate.add("hymn", new JsonArray());
        imageUpdate.add("reading", new JsonArray());
        imageUpdate.add("dailyGodWord", new JsonArray());
        if (hymnsVersion != audioVersion("hymns")) {
            result.add("hymns", albums("hymns", hymnsVersion, imageUpdate.getAsJsonArray("hymn")));
            result.add("hymnAlbum", albums("hymnAlbum", hymnsVersion, imageUpdate.getAsJsonArray("hymn")));
        }
        if (readingVersion != audioVersion("reading")) {
            result.add("reading", albums("reading", readingVersion, imageUpdate.getAsJsonArray("reading")));
        }
        if (dailyGodWordVersion != audioVersion("dailyGodWord")) {
            result.add("dailyGodWord", albums("dailyGodWord", dailyGodWordVersion, imageUpdate.getAsJsonArray("dailyGodWord")));
        }
        if (hymnListVersion != audioVersion("hymnList")) {
            JsonObject hymnList = audio.getAsJsonObject("hymnList").deepCopy();
            withSizes(hymnList.getAsJsonArray("shxg"), Data.text(hymnList, "shxgLowUrl"));
            withSizes(hymnList.getAsJsonArray("jlsg"), Data.text(hymnList, "jlsgLowUrl"));
            result.add("hymnList", hymnList);
        }
        result.add("imageUpdate", imageUpdate);
        result.addProperty("hymnsVersion", audioVersion("hymns"));
        result.addProperty("hymnListVersion", audioVersion("hymnList"));
        result.addProperty("readingVersion", audioVersion("reading"));
        result.addProperty("dailyGodWordVersion", audioVersion("dailyGodWord"));
        return Call.ok(result);
    }

    /** A category's albums without their tracks; a client that had an older version re-fetches their pictures. */
    private JsonObject albums(String category, int clientVersion, JsonArray imageUpdate) {
        JsonObject albums = data.audio.getAsJsonObject(category).deepCopy();
        for (JsonElement album : albums.getAsJsonArray("list")) {
            album.getAsJsonObject().remove("tracks");
            if (clientVersion < 0) continue;
            for (JsonElement image : album.getAsJsonObject().getAsJsonArray("image")) {
                JsonObject picture = new JsonObject();
                picture.addProperty("picName", Data.text(image.getAsJsonObject(), "picName"));
                imageUpdate.add(picture);
            }
        }
        return albums;
    }

    /** Sets each track's sizes from its audio file under the given folder. */
    private void withSizes(JsonArray tracks, String folder) {
        for (JsonElement element : tracks) {
            JsonObject track = element.getAsJsonObject();
            Path file = data.file(folder + Data.text(track, "name"));
            long size = 0;
            try {
                if (file != null && Files.isRegularFile(file)) size = Files.size(file);
            } catch (IOException ignored) {
                // an unreadable file counts as absent
            }
            track.addProperty("sizeLow", size);
            track.addProperty("sizeHigh", size);
        }
    }

    private static String audioFolder(String category) {
        return "/medias/en/audio/" + category + "/low/";
    }

    /** The tracks of one reading or daily word album. */
    JsonObject albumTracks(String category, String albumId) {
        for (JsonElement element : data.audio.getAsJsonObject(category).getAsJsonArray("list")) {
            JsonObject album = element.getAsJsonObject();
            if (!albumId.equals(Data.text(album, "id"))) continue;
            String folder = audioFolder(category) + albumId + "/";
            JsonObject result = new JsonObject();
            result.addProperty("lowUrl", folder);
            result.addProperty("highUrl", folder);
            JsonArray tracks = album.getAsJsonArray("tracks").deepCopy();
            withSizes(tracks, folder);
            result.add("list", tracks);
            result.addProperty("version", Integer.parseInt(Data.text(album, "version")));
            result.add("update", new JsonArray());
            return Call.ok(result);
        }
        return Call.status(0);
    }

    /** Tracks of a category whose title holds the keyword, each with its album id. */
    JsonObject trackSearch(String category, String keyword) {
        String needle = keyword.trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement element : data.audio.getAsJsonObject(category).getAsJsonArray("list")) {
            JsonObject album = element.getAsJsonObject();
            JsonArray tracks = album.getAsJsonArray("tracks").deepCopy();
            withSizes(tracks, audioFolder(category) + Data.text(album, "id") + "/");
            for (JsonElement track : tracks) {
                if (needle.isEmpty() || !Data.text(track.getAsJsonObject(), "title").toLowerCase(Locale.ROOT).contains(needle)) continue;
                track.getAsJsonObject().addProperty("albumId", Data.text(album, "id"));
                found.add(track);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("lowUrl", audioFolder(category));
        result.addProperty("highUrl", audioFolder(category));
        result.add("list", found);
        return Call.ok(result);
    }

    /** The first lyric line of each hymn that holds the keyword. */
    JsonObject lrcSearch(String keyword) {
        String needle = keyword.trim().toLowerCase(Locale.ROOT);
        JsonObject hymnList = data.audio.getAsJsonObject("hymnList");
        JsonArray found = new JsonArray();
        for (String kind : new String[]{"shxg", "jlsg"}) {
            for (JsonElement element : hymnList.getAsJsonArray(kind)) {
                String id = Data.text(element.getAsJsonObject(), "id");
                Path lrc = data.file(Data.text(hymnList, kind + "lyricsUrl") + id + ".lrc");
                if (needle.isEmpty() || lrc == null || !Files.isRegularFile(lrc)) continue;
                try {
                    for (String line : Files.readAllLines(lrc, StandardCharsets.UTF_8)) {
                        String text = line.replaceAll("\\[[^]]*]", "").trim();
                        if (!text.toLowerCase(Locale.ROOT).contains(needle)) continue;
                        JsonObject hit = new JsonObject();
                        hit.addProperty("rowId", found.size() + 1);
                        hit.addProperty("hymnId", id);
                        hit.addProperty("content", text);
                        found.add(hit);
                        break;
                    }
                } catch (IOException ignored) {
                    // an unreadable lyric file has no hits
                }
            }
        }
        return Call.ok(found);
    }

    JsonObject songTheme(int clientVersion) {
        JsonObject result = new JsonObject();
        int version = audioVersion("theme");
        if (clientVersion != version) result.add("themeList", data.audio.get("themes").deepCopy());
        result.add("update", new JsonArray());
        result.addProperty("version", version);
        return Call.ok(result);
    }

    // ---- video tab ----

    JsonObject videoHome() {
        JsonObject result = new JsonObject();
        result.addProperty("channelId", Data.text(data.video, "channelId"));
        result.add("list", data.video.get("categories").deepCopy());
        return Call.ok(result);
    }
}
