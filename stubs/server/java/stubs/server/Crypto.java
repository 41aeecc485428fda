/*
 * Part of the stand-in server (see AppServer): the request checks of the app's server and the
 * field encoding the app and the server share.
 * - Calls outside lite/ carry verifyPara (a time in ms) and key = MD5(verifyPara + constant key),
 *   as app.network.TokenInterceptor adds them.
 * - lite/ calls carry a "token" header: verifyString.timeMillis.SHA-256, signed as
 *   app.data.TokenManager.signToken does from what v1/verifyPara handed out.
 * - Account fields and message bodies travel AES/CBC/PKCS5 encrypted and Base64 encoded, with the
 *   key and IV of org.ElvaNor.arch.util.encrypt.
 */
package stubs.server;

import com.google.gson.JsonObject;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Crypto {
    static final String CONST_KEY = "YOUR_CONST_KEY";
    static final String TOKEN_SALT = "TOKEN_SALT_PLACEHOLDER";
    static final int TOKEN_LIFE_MS = 2 * 60 * 60 * 1000;
    private static final byte[] AES_KEY = "AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8);
    private static final byte[] AES_IV = "AES_IV__16_BYTES".getBytes(StandardCharsets.UTF_8);
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    /** The answer of v1/verifyPara: a fresh verify string and the server time, unsigned. */
    JsonObject issue() {
        StringBuilder verify = new StringBuilder();
        for (int i = 0; i < 16; i++) verify.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        issued.add(verify.toString());
        JsonObject model = new JsonObject();
        model.addProperty("expiration", TOKEN_LIFE_MS);
        model.addProperty("verifyString", verify.toString());
        model.addProperty("timeMillis", String.valueOf(System.currentTimeMillis()));
        model.addProperty("token", "");
        model.addProperty("lastTime", 0);
        return model;
    }

    /** Null when the token header is good, else the refusal the app's interceptor reacts to. */
    String checkToken(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) return "Parameter error!";
        if (!issued.contains(parts[0]) || !sign(parts[0], parts[1]).equals(parts[2])) return "Invalid API key!";
        try {
            if (System.currentTimeMillis() - Long.parseLong(parts[1]) > TOKEN_LIFE_MS) return "Token is expiration!";
        } catch (NumberFormatException e) {
            return "Parameter error!";
        }
        return null;
    }

    /** Null when key is the MD5 of verifyPara and the constant key, else the refusal. */
    static String checkKey(String verifyPara, String key) {
        if (verifyPara == null || verifyPara.isEmpty() || key == null) return "Parameter error!";
        return digest("MD5", verifyPara + CONST_KEY).equals(key) ? null : "Invalid API key!";
    }

    /** The signature part of a token: the verify string's characters shifted and swapped, then hashed. */
    static String sign(String verifyString, String timeMillis) {
        char[] chars = verifyString.toCharArray();
        if (chars.length < 4) return "";
        for (int i = 0; i < chars.length; i++) {
            int ch = chars[i];
            if (i % 2 == 1) {
                if (1 <= ch && ch <= 7) chars[i] = (char) (ch + 3);
                else if (66 <= ch && ch <= 82) chars[i] = (char) (ch + 7);
                else if (98 <= ch && ch <= 109) chars[i] = (char) (ch + 8);
            } else {
                if (1 <= ch && ch <= 8) chars[i] = (char) (ch - 2);
                else if (69 <= ch && ch <= 89) chars[i] = (char) (ch - 3);
                else if (97 <= ch && ch <= 116) chars[i] = (char) (ch + 4);
            }
        }
        int last = chars.length - 1;
        swap(chars, chars[last] % 4, last);
        swap(chars, chars[last - 1] % 3, last - 1);
        return digest("SHA-256", new String(chars) + timeMillis + TOKEN_SALT);
    }

    private static void swap(char[] chars, int i, int j) {
        char c = chars[i];
        chars[i] = chars[j];
        chars[j] = c;
    }

    /** Lower-case hex digest of the UTF-8 text. */
    static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String text) {
        if (text == null || text.isEmpty()) return "";
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of an encrypted field; a field that is not encrypted is taken as it is. */
    static String decode(String text) {
        if (text == null || text.isEmpty()) return "";
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text.trim()));
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(plain)).toString();
        } catch (GeneralSecurityException | IllegalArgumentException | CharacterCodingException e) {
            return text;
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_IV));
        return cipher;
    }
}
