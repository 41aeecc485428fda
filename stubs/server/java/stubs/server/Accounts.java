/*
 * Part of the stand-in server (see AppServer): what the app stores on its server, kept in memory.
 * Accounts (email, Facebook, Google and anonymous), passwords as the lower-case MD5 the app sends,
 * password reset codes (no mail is sent: AppServer.resetCode reads them), the messages handed to
 * each user and device once, left messages, feedback and push tokens.
 * Status codes are the ones the app's screens read: 1 done, 0 refused (unknown user, wrong
 * password, wrong code), 2 already registered, 3 expired code, -1 unknown user on password change.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Accounts {
    static final long RESET_CODE_LIFE_MS = 30 * 60 * 1000L;
    static final int EMAIL = 0, FACEBOOK = 1, GOOGLE = 2, ANONYMOUS = -1;
    private static final Pattern PART_NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final String FILE_PART = "\0file";

    static final class Account {
        String userId = "", pwd = "", firstName = "", lastName = "", avatar = "", signature = "", userSignature = "";
        String insider = "", country = "", userUrl = "", recoveryEmail = "", sequence = "", clientId = "";
        int accountType;
        String resetCode;
        long resetCodeTime;
    }

    private final Data data;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Set<Integer>> delivered = new HashMap<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final List<Map<String, String>> leftMessages = new ArrayList<>();
    final Map<String, Map<String, String>> pushTokens = new LinkedHashMap<>();
    final Map<String, Integer> notificationsOpened = new HashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastClientId = 1000;

    Accounts(Data data) {
        this.data = data;
        for (JsonElement message : data.app.getAsJsonArray("messages")) messages.add(message.getAsJsonObject());
    }

    private static String key(int type, String id) {
        return type + ":" + id.trim().toLowerCase(Locale.ROOT);
    }

    /** The account of a user id of that kind, or else of that kind with that recovery e-mail, which forgetPwd hands the app. */
    private Account account(int type, String encodedId) {
        String id = Crypto.decode(encodedId).trim();
        Account account = accounts.get(key(type, id));
        if (account != null || id.isEmpty()) return account;
        for (Account other : accounts.values()) {
            if (other.accountType == type && other.recoveryEmail.equalsIgnoreCase(id)) return other;
        }
        return null;
    }

    /** The account of a user id of any kind, or of a client id. */
    synchronized Account find(String encodedId) {
        String id = Crypto.decode(encodedId).trim();
        if (id.isEmpty()) return null;
        for (int type : new int[]{EMAIL, GOOGLE, FACEBOOK, ANONYMOUS}) {
            Account account = accounts.get(key(type, id));
            if (account != null) return account;
        }
        for (Account account : accounts.values()) {
            if (account.clientId.equals(id)) return account;
        }
        return null;
    }

    private Account create(int type, String id) {
        Account account = new Account();
        account.accountType = type;
        account.userId = id.trim();
        account.clientId = String.valueOf(++lastClientId);
        accounts.put(key(type, id), account);
        return account;
    }

    /** The User JSON of the app; the names and signature travel encoded. */
    private static JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", account.userId);
        user.addProperty("firstName", Crypto.encrypt(account.firstName));
        user.addProperty("lastName", Crypto.encrypt(account.lastName));
        user.addProperty("pwd", "");
        user.addProperty("insider", account.insider);
        user.addProperty("avatar", account.avatar);
        user.addProperty("signature", account.signature);
        user.addProperty("accountType", account.accountType);
        user.addProperty("clientId", account.clientId);
        user.addProperty("status", 1);
        user.addProperty("country", account.country);
        user.addProperty("remPwd", 0);
        user.addProperty("userUrl", account.userUrl);
        user.addProperty("userSignature", Crypto.encrypt(account.userSignature));
        user.addProperty("recoveryEmail", account.recoveryEmail);
        return user;
    }

    private static JsonObject answer(int status, Account account) {
        JsonObject answer = Call.ok(user(account));
        answer.addProperty("status", status);
        return answer;
    }

    /** The "user" form field, a JSON object, or null. */
    private static JsonObject userField(Call call) {
        try {
            return JsonParser.parseString(call.param("user")).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first non-empty of the named fields, decoded. */
    private static String first(JsonObject object, String... names) {
        for (String name : names) {
            String value = Crypto.decode(Data.text(object, name)).trim();
            if (!value.isEmpty()) return value;
        }
        return "";
    }

    /** Passwords are kept as the app sends them, the lower-case MD5 of the text. */
    private static String passwordHash(String pwd) {
        return pwd.matches("[0-9a-f]{32}") ? pwd : Crypto.digest("MD5", pwd);
    }

    private static void names(Account account, JsonObject user, String email) {
        account.firstName = first(user, "firstName");
        account.lastName = first(user, "lastName");
        if (account.firstName.isEmpty()) account.firstName = first(user, "name");
        if (account.firstName.isEmpty() && email.contains("@")) account.firstName = email.substring(0, email.indexOf('@'));
    }

    // ---- registration and login ----

    synchronized JsonObject registerAnonymous(Call call) {
        JsonObject user = userField(call);
        String id = first(user, "userId", "deviceId", "sequence", "clientId");
        if (id.isEmpty()) return Call.status(0);
        Account account = accounts.get(key(ANONYMOUS, id));
        int status = account == null ? 1 : 2;
        if (account == null) account = create(ANONYMOUS, id);
        String sequence = first(user, "sequence");
        account.sequence = sequence.isEmpty() ? id : sequence;
        return answer(status, account);
    }

    synchronized JsonObject anonymousLogin(Call call) {
        String sequence = Crypto.decode(call.param("sequence")).trim();
        for (Account account : accounts.values()) {
            if (account.accountType == ANONYMOUS && !sequence.isEmpty()
                    && (account.sequence.equals(sequence) || account.userId.equals(sequence))) {
                return answer(1, account);
            }
        }
        return Call.status(0);
    }

    synchronized JsonObject registerEmail(Call call) {
        JsonObject user = userField(call);
        String email = first(user, "email", "userId");
        String pwd = first(user, "pwd", "password");
        if (email.isEmpty() || pwd.isEmpty()) return Call.status(0);
        if (accounts.containsKey(key(EMAIL, email))) return Call.status(2);
        Account account = create(EMAIL, email);
        names(account, user, email);
        account.pwd = passwordHash(pwd);
        account.sequence = Crypto.decode(call.param("sequence"));
        return answer(1, account);
    }

    synchronized JsonObject registerFacebook(Call call) {
        JsonObject user = userField(call);
        String id = first(user, "facebook", "userId", "id");
        if (id.isEmpty()) return Call.status(0);
        Account account = accounts.get(key(FACEBOOK, id));
        if (account != null) return answer(2, account);
        account = create(FACEBOOK, id);
        names(account, user, first(user, "email"));
        account.recoveryEmail = first(user, "email");
        account.userSignature = first(user, "userSignature", "token");
        account.sequence = Crypto.decode(call.param("sequence"));
        return answer(1, account);
    }

    synchronized JsonObject registerGoogle(Call call) {
        JsonObject user = userField(call);
        String email = first(user, "email", "userId");
        if (email.isEmpty()) return Call.status(0);
        if (accounts.containsKey(key(EMAIL, email))) return Call.status(2);
        Account account = accounts.get(key(GOOGLE, email));
        if (account == null) {
            account = create(GOOGLE, email);
            names(account, user, email);
            account.avatar = Data.text(user, "avatar");
        }
        account.userSignature = first(user, "token", "userSignature");
        account.sequence = Crypto.decode(call.param("sequence"));
        return answer(1, account);
    }

    synchronized JsonObject loginFacebook(Call call) {
        Account account = account(FACEBOOK, call.param("userId"));
        if (account == null) return Call.status(0);
        account.userSignature = Crypto.decode(call.param("userSignature"));
        account.sequence = Crypto.decode(call.param("sequence"));
        return answer(1, account);
    }

    synchronized JsonObject loginGoogle(Call call) {
        Account account = account(GOOGLE, call.param("userId"));
        if (account == null) return Call.status(0);
        String signature = Crypto.decode(call.param("userSignature"));
        if (!signature.isEmpty()) account.userSignature = signature;
        account.sequence = Crypto.decode(call.param("sequence"));
        return answer(1, account);
    }

    synchronized JsonObject login(Call call) {
        Account account = account(EMAIL, call.param("userId"));
        if (account == null || !account.pwd.equals(passwordHash(call.param("pwd")))) return Call.status(0);
        account.sequence = Crypto.decode(call.param("sequence"));
        return answer(1, account);
    }

    synchronized JsonObject updateUser(Call call) {
        JsonObject user = userField(call);
        Account account = find(first(user, "userId", "clientId"));
        if (account == null) return Call.status(0);
        if (user.has("firstName")) account.firstName = first(user, "firstName");
        if (user.has("lastName")) account.lastName = first(user, "lastName");
        if (user.has("signature")) account.signature = first(user, "signature");
        if (user.has("country")) account.country = first(user, "country");
        if (user.has("insider")) account.insider = first(user, "insider");
        if (user.has("userUrl")) account.userUrl = first(user, "userUrl");
        return answer(1, account);
    }

    /** A multipart form with the user id (or client id) and the picture, served at /avatars/. */
    synchronized JsonObject updateAvatar(Call call) {
        Map<String, byte[]> parts = multipart(call);
        byte[] id = parts.containsKey("userId") ? parts.get("userId") : parts.get("clientId");
        Account account = id == null ? null : find(new String(id, StandardCharsets.UTF_8));
        byte[] picture = parts.get(FILE_PART);
        if (account == null || picture == null || picture.length == 0) return Call.status(0);
        account.avatar = "/avatars/" + account.clientId + ".png";
        avatars.put(account.avatar, picture);
        return answer(1, account);
    }

    private static Map<String, byte[]> multipart(Call call) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        String boundary = "--" + type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        for (String part : new String(call.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            Matcher name = PART_NAME.matcher(headers);
            if (!name.find()) continue;
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), bytes);
            if (headers.contains("filename=")) parts.putIfAbsent(FILE_PART, bytes);
        }
        return parts;
    }

    // ---- passwords ----

    synchronized JsonObject setRecoveryEmail(Call call) {
        Account account = find(call.param("userId"));
        String email = Crypto.decode(call.param("recoveryEmail")).trim();
        if (account == null || email.isEmpty()) return Call.status(0);
        account.recoveryEmail = email;
        return Call.status(1);
    }

    synchronized JsonObject forgetPassword(Call call) {
        Account account = account(EMAIL, call.param("userId"));
        if (account == null) return Call.status(0);
        JsonObject result = new JsonObject();
        result.addProperty("email", Crypto.encrypt(account.recoveryEmail.isEmpty() ? account.userId : account.recoveryEmail));
        return Call.ok(result);
    }

    synchronized JsonObject sendResetCode(Call call) {
        Account account = account(EMAIL, call.param("userId"));
        if (account == null) return Call.status(0);
        account.resetCode = String.format("%06d", random.nextInt(1_000_000));
        account.resetCodeTime = System.currentTimeMillis();
        return Call.status(1);
    }

    /** 1 when the code is the one sent and still fresh, 3 when it has expired, else 0. */
    private static int checkCode(Account account, String code) {
        if (account == null || account.resetCode == null || !account.resetCode.equals(code.trim())) return 0;
        return System.currentTimeMillis() - account.resetCodeTime > RESET_CODE_LIFE_MS ? 3 : 1;
    }

    synchronized JsonObject verifyResetCode(Call call) {
        return Call.status(checkCode(account(EMAIL, call.param("userId")), Crypto.decode(call.param("verifyCode"))));
    }

    synchronized JsonObject setNewPassword(Call call) {
        Account account = account(EMAIL, call.param("userId"));
        int status = checkCode(account, Crypto.decode(call.param("verifyCode")));
        if (status != 1 || call.param("pwd").isEmpty()) return Call.status(status);
        account.pwd = passwordHash(call.param("pwd"));
        account.resetCode = null;
        return Call.status(1);
    }

    synchronized JsonObject resetPassword(Call call) {
        Account account = account(EMAIL, call.param("userId"));
        if (account == null) return Call.status(-1);
        if (!account.pwd.equals(passwordHash(call.param("oldPwd"))) || call.param("newPwd").isEmpty()) return Call.status(0);
        account.pwd = passwordHash(call.param("newPwd"));
        return Call.status(1);
    }

    synchronized String resetCode(String email) {
        Account account = accounts.get(key(EMAIL, email));
        return account == null ? null : account.resetCode;
    }

    // ---- messages, feedback, push ----

    synchronized void postMessage(String userId, String title, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("id", messages.stream().mapToInt(m -> m.get("id").getAsInt()).max().orElse(0) + 1);
        message.addProperty("title", title);
        message.addProperty("message", text);
        message.addProperty("type", 0);
        if (userId != null) message.addProperty("to", userId);
        messages.add(message);
    }

    /** The messages not yet handed to this user on this device; bodies travel encrypted. */
    private JsonObject userMessages(String owner, String sequence) {
        Set<Integer> seen = delivered.computeIfAbsent(owner + "\n" + sequence, k -> new HashSet<>());
        JsonArray list = new JsonArray();
        for (JsonObject message : messages) {
            if (message.has("to") && !message.get("to").getAsString().equals(owner)) continue;
            if (!seen.add(message.get("id").getAsInt())) continue;
            JsonObject copy = message.deepCopy();
            copy.remove("to");
            copy.addProperty("message", Crypto.encrypt(Data.text(message, "message")));
            list.add(copy);
        }
        JsonObject model = new JsonObject();
        model.add("message", list);
        model.addProperty("userId", Crypto.encrypt(owner));
        return model;
    }

    synchronized JsonObject getMessages(Call call) {
        String owner = Crypto.decode(call.param("userId")).trim();
        if (owner.isEmpty()) return Call.status(0);
        return Call.ok(userMessages(owner, Crypto.decode(call.param("sequence")).trim()));
    }

    /** The start answer: update info, recommended apps, chat, and the new messages of the client. */
    synchronized JsonObject appStart(Call call) {
        String sequence = Crypto.decode(call.param("sequence")).trim();
        Account account = find(call.param("userId"));
        String owner = account != null && !account.userId.isEmpty() ? account.userId : sequence;
        JsonObject start = data.app.getAsJsonObject("appStart").deepCopy();
        JsonObject update = Data.object(Data.object(data.app, "updateInfo"), call.param("platform"));
        if (update == null) return Call.status(0);
        start.add("updateInfo", update.deepCopy());
        start.add("recommendApp", data.app.get("recommendApp").deepCopy());
        if (!owner.isEmpty()) start.add("userMessage", userMessages(owner, sequence));
        start.addProperty("status", 1);
        return Call.ok(start);
    }

    private static Map<String, String> fields(Call call, String... names) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String name : names) fields.put(name, Crypto.decode(call.param(name)));
        fields.put("time", String.valueOf(System.currentTimeMillis()));
        return fields;
    }

    synchronized JsonObject sendMessage(Call call) {
        Map<String, String> message = fields(call, "content", "contactInfo", "userId", "platform", "appName");
        if (message.get("content").trim().isEmpty()) return Call.status(0);
        leftMessages.add(message);
        return Call.status(1);
    }

    synchronized JsonObject sendFeedback(Call call) {
        Map<String, String> entry = fields(call, "message", "type", "userId", "platform", "appName");
        if (entry.get("message").trim().isEmpty()) return Call.status(0);
        feedback.add(entry);
        return Call.status(1);
    }

    synchronized JsonObject notificationOpened(Call call) {
        String id = call.param("notificationId");
        if (id.isEmpty()) return Call.status(0);
        notificationsOpened.merge(id, 1, Integer::sum);
        return Call.ok(Call.status(1));
    }

    synchronized JsonObject syncPushToken(Call call) {
        Map<String, String> entry = fields(call, "userId", "deviceId", "token", "deviceType");
        if (entry.get("token").isEmpty()) return Call.status(0);
        pushTokens.put(entry.get("deviceId"), entry);
        return Call.status(1);
    }
}
