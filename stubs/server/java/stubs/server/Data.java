/*
 * Part of the stand-in server (see AppServer): the data files of stubs/server/data, read once at
 * start. The JSON files hold the app's content; "{base}" in them stands for the server's URL.
 * files/ is served as it lies under the server's URL; each book's zip (files/<bookcase url><id>.zip)
 * also serves its chapters and CSS one by one and is searched by searchContents.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class Data {
    final Path files;
    final JsonObject app;
    final JsonObject home;
    final JsonObject books;
    final JsonObject audio;
    final JsonObject video;
    /** Book id to its zip's entries, by name. */
    final Map<String, Map<String, byte[]>> bookFiles = new LinkedHashMap<>();

    Data(Path dir, String baseUrl) throws IOException {
        files = dir.resolve("files").toAbsolutePath().normalize();
        app = load(dir, "app.json", baseUrl);
        home = load(dir, "home.json", baseUrl);
        books = load(dir, "books.json", baseUrl);
        audio = load(dir, "audio.json", baseUrl);
        video = load(dir, "video.json", baseUrl);
        for (JsonElement book : books.getAsJsonArray("list")) {
            String id = book.getAsJsonObject().get("id").getAsString();
            Path zip = file(books.get("url").getAsString() + id + ".zip");
            if (zip == null || !Files.isRegularFile(zip)) continue;
            Map<String, byte[]> entries = new TreeMap<>();
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(Files.readAllBytes(zip)))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    if (!entry.isDirectory()) entries.put(entry.getName(), in.readAllBytes());
                }
            }
            bookFiles.put(id, entries);
        }
    }

    private static JsonObject load(Path dir, String name, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
    }

    /** The file under files/ for a URL path, or null when the path leads outside it. */
    Path file(String urlPath) {
        Path file = files.resolve(urlPath.replaceFirst("^/+", "")).normalize();
        return file.startsWith(files) ? file : null;
    }

    /** A member of an object, or null when it is absent or not an object. */
    static JsonObject object(JsonObject parent, String name) {
        JsonElement element = parent == null ? null : parent.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /** A string member, "" when absent. */
    static String text(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
