/*
 * Part of the stand-in server (see AppServer): the reader's bookmarks, notes, labels and note
 * labels of each user, kept in memory with versions.
 * upload.userBookV2 takes form fields bookMark, bookNote, bookLabel and noteLabel, each a JSON array
 * of the app's model objects (Bookmark, Note, Label, NoteLabel), keyed by their flag; an item with
 * status 2 (SyncStatus.STATUS_DELETE) is deleted, as is each {flag, type} of the field delete. Each
 * upload makes a new version, answered as versionToken.
 * download.userBookV2 answers what changed after lastVersion, leaving out the changes of the upload
 * that made versionToken (the client's own), PAGE_SIZE items of each kind per page.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BookSync {
    static final int PAGE_SIZE = 50;
    static final String[] KINDS = {"bookMark", "bookNote", "bookLabel", "noteLabel"};

    private static final class Change {
        final JsonObject item;
        final int version;

        Change(JsonObject item, int version) {
            this.item = item;
            this.version = version;
        }
    }

    private static final class Shelf {
        int version;
        final Map<String, Map<String, Change>> items = new HashMap<>();
        final Map<String, Change> deletes = new LinkedHashMap<>();
    }

    private final Accounts accounts;
    private final Map<String, Shelf> shelves = new HashMap<>();

    BookSync(Accounts accounts) {
        this.accounts = accounts;
    }

    private static String flag(JsonObject item) {
        String flag = Data.text(item, "flag");
        return flag.isEmpty() ? Data.text(item, "note_flag") + "|" + Data.text(item, "label_flag") : flag;
    }

    synchronized JsonObject upload(Call call) {
        Accounts.Account account = accounts.find(call.param("userId"));
        if (account == null) return Call.status(0);
        Shelf shelf = shelves.computeIfAbsent(account.clientId, k -> new Shelf());
        int version = shelf.version + 1;
        try {
            for (String kind : KINDS) {
                if (call.form.containsKey(kind)) {
                    for (JsonElement element : JsonParser.parseString(call.form.get(kind)).getAsJsonArray()) {
                        JsonObject item = element.getAsJsonObject();
                        String flag = flag(item);
                        if (item.has("status") && item.get("status").getAsInt() == 2) {
                            delete(shelf, kind, flag, version);
                        } else {
                            item.addProperty("status", 0);
                            shelf.items.computeIfAbsent(kind, k -> new LinkedHashMap<>()).put(flag, new Change(item, version));
                            shelf.deletes.remove(kind + "\n" + flag);
                        }
                    }
                }
            }
            if (call.form.containsKey("delete")) {
                for (JsonElement element : JsonParser.parseString(call.form.get("delete")).getAsJsonArray()) {
                    JsonObject gone = element.getAsJsonObject();
                    String type = Data.text(gone, "type");
                    for (String kind : KINDS) {
                        if (type.isEmpty() || type.equals(kind)) delete(shelf, kind, Data.text(gone, "flag"), version);
                    }
                }
            }
        } catch (RuntimeException e) {
            return Call.status(0);
        }
        shelf.version = version;
        JsonObject result = new JsonObject();
        result.addProperty("info", "synced");
        result.addProperty("versionToken", version);
        return Call.ok(result);
    }

    private static void delete(Shelf shelf, String kind, String flag, int version) {
        Map<String, Change> items = shelf.items.get(kind);
        if (items == null || items.remove(flag) == null) return;
        JsonObject gone = new JsonObject();
        gone.addProperty("flag", flag);
        gone.addProperty("type", kind);
        shelf.deletes.put(kind + "\n" + flag, new Change(gone, version));
    }

    synchronized JsonObject download(Call call) {
        Accounts.Account account = accounts.find(call.param("userId"));
        if (account == null) return Call.status(0);
        Shelf shelf = shelves.computeIfAbsent(account.clientId, k -> new Shelf());
        int since = call.intParam("lastVersion", 0);
        int own = call.intParam("versionToken", -1);
        int page = Math.max(1, call.intParam("page", 1));
        JsonObject result = new JsonObject();
        int pages = 1;
        for (String kind : KINDS) {
            List<Change> changes = new ArrayList<>(shelf.items.getOrDefault(kind, Map.of()).values());
            pages = Math.max(pages, addPage(result, kind, changes, since, own, page));
        }
        pages = Math.max(pages, addPage(result, "delete", new ArrayList<>(shelf.deletes.values()), since, own, page));
        result.addProperty("totalPage", pages);
        JsonObject answer = Call.ok(result);
        answer.addProperty("version", shelf.version);
        return answer;
    }

    /** Adds one page of the changes after since (not the client's own) under name; returns the page count. */
    private static int addPage(JsonObject result, String name, List<Change> changes, int since, int own, int page) {
        changes.removeIf(change -> change.version <= since || change.version == own);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(changes.size(), page * PAGE_SIZE); i++) {
            list.add(changes.get(i).item.deepCopy());
        }
        result.add(name, list);
        return (changes.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }
}
