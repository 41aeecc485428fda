/*
 * A stand-in for the app's REST server and for the YouTube Data API: one small HTTP server on the
 * loopback address, on a free port, that answers
 * - every call of org.ElvaNor.arch.api.AppClient under <baseUrl>/androidservice/ (point the app at
 *   it with the system property api.baseUrl = baseUrl()),
 * - the YouTube Data API v3 under <baseUrl>/youtube/v3/ (system property youtube.baseUrl =
 *   youtubeBaseUrl()),
 * - the files of stubs/server/data/files under <baseUrl>/ (book zips, chapters, CSS, covers,
 *   articles, pictures, audio, lyrics, terms pages).
 * Its answers come from the data files (stubs/server/data, or the system property server.dataDir)
 * and from what the app has sent, which it keeps in memory: accounts, reset codes, messages,
 * feedback, push tokens and book sync data. It checks the key or token of each call as the app's
 * server does (see Crypto).
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Data data;
    private final Crypto crypto = new Crypto();
    private final Content content;
    private final Accounts accounts;
    private final BookSync sync;
    private final YouTube youtube;
    private final Set<String> failOnce = ConcurrentHashMap.newKeySet();
    private final Set<String> stallOnce = ConcurrentHashMap.newKeySet();

    private AppServer(HttpServer http, Path dataDir) throws IOException {
        this.http = http;
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        data = new Data(dataDir, baseUrl);
        content = new Content(data, baseUrl);
        accounts = new Accounts(data);
        sync = new BookSync(accounts);
        youtube = new YouTube(data);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "app-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free loopback port, serving the data of server.dataDir (default stubs/server/data). */
    public static AppServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        return new AppServer(http, Paths.get(System.getProperty("server.dataDir", "stubs/server/data")));
    }

    /** The value for the system property api.baseUrl, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String baseUrl() {
        return baseUrl;
    }

    /** The value for the system property youtube.baseUrl: the YouTube Data API's base, ending in "/". */
    public String youtubeBaseUrl() {
        return baseUrl + "/youtube/v3/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- what the app has sent, for tests ----

    /** The password reset code last sent for an email account, or null. */
    public String resetCode(String email) {
        return accounts.resetCode(email);
    }

    /** The feedback received: message, type, userId, platform, appName, time. */
    public List<Map<String, String>> feedback() {
        synchronized (accounts) {
            return new ArrayList<>(accounts.feedback);
        }
    }

    /** The messages left: content, contactInfo, userId, platform, appName, time. */
    public List<Map<String, String>> leftMessages() {
        synchronized (accounts) {
            return new ArrayList<>(accounts.leftMessages);
        }
    }

    /** The push tokens synced, one per device: userId, deviceId, token, deviceType, time. */
    public List<Map<String, String>> pushTokens() {
        synchronized (accounts) {
            return new ArrayList<>(accounts.pushTokens.values());
        }
    }

    /** Adds a message for one user id (null: for everyone), handed out with the next message fetch. */
    public void postMessage(String userId, String title, String text) {
        accounts.postMessage(userId, title, text);
    }

    /** Sets the update info that AppStart and updateInfo hand out for a platform: code, name, url, info, last_code. */
    public void setUpdateInfo(String platform, JsonObject info) {
        Data.object(data.app, "updateInfo").add(platform, info);
    }

    /** An account by user id or client id: userId, pwd (MD5), names, accountType, clientId, recoveryEmail, avatar; or null. */
    public Map<String, String> user(String userId) {
        synchronized (accounts) {
            Accounts.Account account = accounts.find(userId);
            if (account == null) return null;
            Map<String, String> user = new LinkedHashMap<>();
            user.put("userId", account.userId);
            user.put("pwd", account.pwd);
            user.put("firstName", account.firstName);
            user.put("lastName", account.lastName);
            user.put("accountType", String.valueOf(account.accountType));
            user.put("clientId", account.clientId);
            user.put("recoveryEmail", account.recoveryEmail);
            user.put("avatar", account.avatar);
            return user;
        }
    }

    /** Makes the next call of one API path (e.g. "lite/v1/homePage") fail with HTTP 500, as a server in trouble does. */
    public void failOnce(String path) {
        failOnce.add(path);
    }

    /**
     * Makes the next GET of a whole file (e.g. "/medias/en/audio/hymns/low/h101.mp3", no range or from byte 0 on) send half
     * the file, then stall for a minute before the rest, as a dropped network does.
     */
    public void stallOnce(String path) {
        stallOnce.add(path);
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) {
        try {
            Call call = new Call(exchange);
            if (call.path.startsWith("/androidservice/")) {
                api(call, call.path.substring("/androidservice/".length()));
            } else if (call.path.startsWith("/youtube/v3/")) {
                youtube.handle(call, call.path.substring("/youtube/v3/".length()));
            } else {
                file(call);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the answer had already started
            }
        } finally {
            exchange.close();
        }
    }

    private void api(Call call, String path) throws IOException {
        if (path.equals("v1/verifyPara")) {
            call.json(crypto.issue());
            return;
        }
        if (failOnce.remove(path)) {
            call.send(500, "text/plain; charset=utf-8", new byte[0]);
            return;
        }
        String refusal = call.path.contains("/lite/") || call.path.contains("google.liteRegistered")
                ? crypto.checkToken(call.header("token"))
                : Crypto.checkKey(call.query.get("verifyPara"), call.query.get("key"));
        JsonObject answer = refusal != null ? Call.refused(refusal) : answer(call, path);
        if (answer == null) call.notFound();
        else call.json(answer);
    }

    private JsonObject answer(Call c, String path) {
        switch (path) {
            case "lite/v3/AppStart": return accounts.appStart(c);
            case "v2/getGospelhotlines": return content.appSection("hotlines");
            case "getAboutUs": return content.appSection("aboutUs");
            case "getContactLink": return content.contactLink();
            case "lite/v1/updateInfo": return content.updateInfo(c.param("type"));
            case "v2/getMessage": return accounts.getMessages(c);
            case "v2/sendMessage": return accounts.sendMessage(c);
            case "v2/sendFeedBack": return accounts.sendFeedback(c);
            case "v1/fcm.statistics": return accounts.notificationOpened(c);
            case "lite/v1/syncFcmToken": return accounts.syncPushToken(c);
            case "lite/v1/homePage": return content.homePage();
            case "lite/v1/homeMode": return content.homeMode(c.param("mode"));
            case "lite/v1/multipleTags": return content.multipleTags(c.param("category"));
            case "lite/v1/homePost": return content.homePost(c.param("category"), c.param("tag"), c.param("page"));
            case "lite/v1/homeStory": return content.homeStory(c.param("id"));
            case "lite/v1/gospelTrue": return content.gospelTrue(c.param("id"), c.param("page"));
            case "lite/v1/getGospelQA": return content.gospelQA();
            case "lite/v1/recommendArticle": return content.recommendArticle(c.param("id"), c.param("type"));
            case "getVideoNew": return content.videoHome();
            case "lite/v1/getBookList": return content.bookList(c.intParam("version", -1));
            case "lite/v1/getBookDetail": return content.bookDetail(c.param("bookId"), c.intParam("version", -1));
            case "searchContents": return content.searchContents(c.param("keyword"), c.param("bookId"));
            case "download.userBookV2": return sync.download(c);
            case "upload.userBookV2": return sync.upload(c);
            case "lite/v1/voiceHome": return content.voiceHome(c.intParam("hymnsVersion", -1),
                    c.intParam("hymnListVersion", -1), c.intParam("readingVersion", -1), c.intParam("dailyGodWordVersion", -1));
            case "dailyGodWordList": return content.albumTracks("dailyGodWord", c.param("dailyGodWordId"));
            case "getReadingList": return content.albumTracks("reading", c.param("readingId"));
            case "lite/v1/songTheme": return content.songTheme(c.intParam("version", -1));
            case "dailyGodWordSearch": return content.trackSearch("dailyGodWord", c.param("keyword"));
            case "readingSearch": return content.trackSearch("reading", c.param("keyword"));
            case "lrcSearch": return content.lrcSearch(c.param("keyword"));
            case "anonymous.registered": return accounts.registerAnonymous(c);
            case "anonymousLogin": return accounts.anonymousLogin(c);
            case "v2/email.registered": return accounts.registerEmail(c);
            case "v2/facebook.registered": return accounts.registerFacebook(c);
            case "v1/google.liteRegistered": return accounts.registerGoogle(c);
            case "v2/userLogin": return accounts.login(c);
            case "v3/userFbLogin": return accounts.loginFacebook(c);
            case "lite/v1/userGoLogin": return accounts.loginGoogle(c);
            case "v2/all.userUpdate": return accounts.updateUser(c);
            case "v2/avatar.userUpdate": return accounts.updateAvatar(c);
            case "v1/recoveryEmail": return accounts.setRecoveryEmail(c);
            case "v2/forgetPwd.userPwd": return accounts.forgetPassword(c);
            case "sendResetCode.userPwd": return accounts.sendResetCode(c);
            case "v2/verifyResetCode.userPwd": return accounts.verifyResetCode(c);
            case "newPwd.userPwd": return accounts.setNewPassword(c);
            case "resetPwd.userPwd": return accounts.resetPassword(c);
            default: return null;
        }
    }

    /**
     * A file by its URL path: an uploaded avatar, a chapter or CSS out of a book's zip, or a file
     * under data/files. Content for a language that the data lacks comes from /medias/en/ (and the
     * English terms pages).
     */
    private void file(Call call) throws IOException {
        if (!call.method.equals("GET") && !call.method.equals("HEAD")) {
            call.send(405, "text/plain; charset=utf-8", new byte[0]);
            return;
        }
        String english = call.path.replaceFirst("^/medias/[^/]+/", "/medias/en/")
                .replaceFirst("^/terms/(privacy-policy|terms-of-use)-.+\\.html$", "/terms/$1-en.html");
        for (String path : new String[]{call.path, english}) {
            byte[] bytes;
            synchronized (accounts) {
                bytes = accounts.avatars.get(path);
            }
            if (bytes == null) bytes = content.bookFile(path);
            Path file = data.file(path);
            if (bytes == null && file != null && Files.isRegularFile(file)) bytes = Files.readAllBytes(file);
            String range = call.header("Range");
            if (bytes != null && (range == null || range.equals("bytes=0-")) && stallOnce.remove(call.path)) {
                stall(call, type(path), bytes);
                return;
            }
            if (bytes != null) {
                sendRange(call, type(path), bytes);
                return;
            }
        }
        call.notFound();
    }

    private static void stall(Call call, String type, byte[] bytes) throws IOException {
        call.exchange.getResponseHeaders().set("Content-Type", type);
        if (call.header("Range") != null) call.exchange.getResponseHeaders().set("Content-Range", "bytes 0-" + (bytes.length - 1) + "/" + bytes.length);
        call.exchange.sendResponseHeaders(call.header("Range") != null ? 206 : 200, bytes.length);
        java.io.OutputStream out = call.exchange.getResponseBody();
        out.write(bytes, 0, bytes.length / 2);
        out.flush();
        try {
            Thread.sleep(60_000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
        out.close();
    }

    /** The whole file, or the byte range that a Range header asks for. */
    private static void sendRange(Call call, String type, byte[] bytes) throws IOException {
        call.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = call.header("Range");
        if (range == null || !range.matches("bytes=(\\d+-\\d*|-\\d+)")) {
            call.send(200, type, bytes);
            return;
        }
        String[] ends = range.substring("bytes=".length()).split("-", -1);
        long length = bytes.length;
        long start = ends[0].isEmpty() ? Math.max(0, length - Long.parseLong(ends[1])) : Long.parseLong(ends[0]);
        long end = ends[0].isEmpty() || ends[1].isEmpty() ? length - 1 : Math.min(length - 1, Long.parseLong(ends[1]));
        if (start >= length || start > end) {
            call.exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            call.send(416, type, new byte[0]);
            return;
        }
        call.exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(bytes, (int) start, part, 0, part.length);
        call.send(206, type, part);
    }

    private static String type(String path) {
        String name = path.toLowerCase();
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".xhtml")) return "application/xhtml+xml; charset=utf-8";
        if (name.endsWith(".css")) return "text/css; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".lrc")) return "text/plain; charset=utf-8";
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }

    /** Starts a server and prints its URLs; it runs until the process is stopped. */
    public static void main(String[] args) throws Exception {
        AppServer server = start();
        System.out.println("api.baseUrl=" + server.baseUrl());
        System.out.println("youtube.baseUrl=" + server.youtubeBaseUrl());
        Thread.currentThread().join();
    }
}
