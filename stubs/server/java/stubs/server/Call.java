/*
 * Part of the stand-in server (see AppServer): one HTTP exchange, with its query and form fields
 * decoded, and the ways to answer it.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class Call {
    final HttpExchange exchange;
    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> form;
    final byte[] body;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        query = parse(exchange.getRequestURI().getRawQuery());
        body = exchange.getRequestBody().readAllBytes();
        String type = header("Content-Type");
        form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parse(new String(body, StandardCharsets.UTF_8)) : Collections.emptyMap();
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A form field, else a query field, else "". */
    String param(String name) {
        String value = form.get(name);
        if (value == null) value = query.get(name);
        return value == null ? "" : value;
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The fields of an application/x-www-form-urlencoded string; a repeated name keeps its last value. */
    static Map<String, String> parse(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return fields;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    void send(int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean noBody = data.length == 0 || "HEAD".equals(method);
        exchange.sendResponseHeaders(code, noBody ? -1 : data.length);
        if (noBody) return;
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    void json(JsonElement element) throws IOException {
        send(200, "application/json; charset=utf-8", element.toString().getBytes(StandardCharsets.UTF_8));
    }

    void notFound() throws IOException {
        send(404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The app's answer envelope: {"status": 1, "result": ...}. */
    static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.add("result", result);
        return answer;
    }

    /** An answer with only a status (1 done; other values are the app's error codes). */
    static JsonObject status(int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    /** A refusal whose result names the reason, as the token checks answer. */
    static JsonObject refused(String reason) {
        JsonObject answer = status(0);
        answer.addProperty("result", reason);
        return answer;
    }
}
