/*
 * Stand-in for the account service that IdssimoManager and the account screen call, for runs and tests on this machine.
 * Plain JDK HTTP server on 127.0.0.1; it keeps in memory the devices and accounts that its requests create:
 * POST /api/1/devices registers a device (or finds it again by its IMEIs or advertising id) and answers its id
 * with the active accounts linked to it; PUT /api/1/devices/{id} updates a registered device;
 * GET /profile serves the account page, whose form posts to /profile/accounts (creation, linked to the device)
 * or /profile/accounts/{id} (edit), then hands the account id to the app through window.interop and closes it.
 * Start: java stubs/server/com/briledor/android/stubs/account/AccountServer.java [port]
 * then point the app at it with -Daccount.api.url=http://127.0.0.1:<port>
 */
package com.briledor.android.stubs.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AccountServer {

    /** Device fields taken from the requests and echoed in the answers (names of the app's request models). */
    private static final List<String> DEVICE_FIELDS = Arrays.asList("type", "model", "purchaseCountry", "purchaseDate",
            "zipCode", "city", "country", "phoneHardwareManufacturer", "phoneHardwareModel", "phoneLauncherVersion",
            "phoneDialerVersion", "deviceId", "deviceId2", "androidAdvertisingId");
    private static final List<String> IDENTIFIERS = Arrays.asList("deviceId", "deviceId2", "androidAdvertisingId");

    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();

    private AccountServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts an empty server on 127.0.0.1 (port 0 takes a free one). */
    public static HttpServer start(int port) throws IOException {
        AccountServer state = new AccountServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                state.answer(exchange);
            } catch (IllegalArgumentException e) {
                send(exchange, 400, "application/json", "{\"error\":" + quote(e.getMessage()) + "}");
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("/api/1/devices") && method.equals("POST")) {
            registerDevice(exchange, parseObject(body));
        } else if (path.startsWith("/api/1/devices/") && method.equals("PUT")) {
            Map<String, Object> device = devices.get(path.substring("/api/1/devices/".length()));
            if (device == null) {
                send(exchange, 404, "application/json", "{\"error\":\"unknown device\"}");
                return;
            }
            copyDeviceFields(parseObject(body), device);
            send(exchange, 200, "application/json", deviceJson(device));
        } else if (path.equals("/profile") && method.equals("GET")) {
            profilePage(exchange, query(exchange.getRequestURI().getRawQuery()));
        } else if (path.startsWith("/profile/accounts") && method.equals("POST")) {
            saveAccount(exchange, path.substring("/profile/accounts".length()), query(body));
        } else {
            send(exchange, 404, "application/json", "{\"error\":\"not found\"}");
        }
    }

    private void registerDevice(HttpExchange exchange, Map<String, Object> request) throws IOException {
        if (!(request.get("type") instanceof Number) || !(request.get("model") instanceof String)
                || !(request.get("phoneHardwareManufacturer") instanceof String)
                || !(request.get("phoneHardwareModel") instanceof String)) {
            throw new IllegalArgumentException("type, model, phoneHardwareManufacturer and phoneHardwareModel are required");
        }
        List<Object> identifiers = new ArrayList<>();
        for (String key : IDENTIFIERS) {
            if (request.get(key) instanceof String && !((String) request.get(key)).isEmpty()) identifiers.add(request.get(key));
        }
        if (identifiers.isEmpty()) throw new IllegalArgumentException("an IMEI or an advertising id is required");
        // A device is found again by any identifier it was registered with.
        Map<String, Object> device = null;
        for (Map<String, Object> known : devices.values()) {
            for (String key : IDENTIFIERS) {
                if (known.get(key) != null && identifiers.contains(known.get(key))) device = known;
            }
        }
        int status = 200;
        if (device == null) {
            device = new LinkedHashMap<>();
            device.put("id", "D" + (devices.size() + 1));
            devices.put((String) device.get("id"), device);
            status = 201;
        }
        copyDeviceFields(request, device);
        send(exchange, status, "application/json", deviceJson(device));
    }

    private void saveAccount(HttpExchange exchange, String rest, Map<String, String> form) throws IOException {
        Map<String, String> account;
        int status = 200;
        if (rest.isEmpty()) {
            if (!devices.containsKey(form.get("deviceId"))) {
                send(exchange, 404, "application/json", "{\"error\":\"unknown device\"}");
                return;
            }
            account = new LinkedHashMap<>();
            account.put("id", "A" + (accounts.size() + 1));
            account.put("deviceId", form.get("deviceId"));
            status = 201;
        } else {
            account = accounts.get(rest.substring(1));
            if (account == null) {
                send(exchange, 404, "application/json", "{\"error\":\"unknown account\"}");
                return;
            }
        }
        String name = form.getOrDefault("name", "").trim();
        if (name.isEmpty()) throw new IllegalArgumentException("a name is required");
        account.put("name", name);
        account.put("email", form.getOrDefault("email", "").trim());
        account.put("language", form.getOrDefault("language", "en"));
        accounts.put(account.get("id"), account);
        send(exchange, status, "application/json",
                "{\"id\":" + quote(account.get("id")) + ",\"language\":" + quote(account.get("language")) + "}");
    }

    private void profilePage(HttpExchange exchange, Map<String, String> query) throws IOException {
        String language = query.getOrDefault("language", "en");
        Map<String, String> account = null;
        if (query.containsKey("accountId")) {
            account = accounts.get(query.get("accountId"));
            // Editing needs the account of this device, and the account header the app sends with it.
            String header = exchange.getRequestHeaders().getFirst("X-Idssimo-Client-Account-Id");
            if (account == null || !account.get("deviceId").equals(query.get("deviceId"))
                    || !account.get("id").equals(header)) {
                send(exchange, 403, "text/html", "<!DOCTYPE html><html><body><p>This account can not be edited here.</p>"
                        + "<button onclick=\"interop.closeApp()\">Close</button></body></html>");
                return;
            }
        }
        String action = account == null ? "/profile/accounts" : "/profile/accounts/" + account.get("id");
        String html = "<!DOCTYPE html><html lang=\"" + escape(language) + "\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Account</title></head><body>"
                + "<h1>" + (account == null ? "Create your account" : "Your account") + "</h1>"
                + "<form id=\"account\" method=\"post\" action=\"" + action + "\">"
                + "<p><label>Name <input name=\"name\" required value=\"" + escape(account == null ? "" : account.get("name")) + "\"></label></p>"
                + "<p><label>E-mail <input name=\"email\" type=\"email\" value=\"" + escape(account == null ? "" : account.get("email")) + "\"></label></p>"
                + "<input type=\"hidden\" name=\"language\" value=\"" + escape(language) + "\">"
                + "<p><button type=\"submit\">Save</button> <button type=\"button\" onclick=\"interop.closeApp()\">Later</button></p>"
                + "<p id=\"message\"></p></form>"
                + "<script>document.getElementById('account').onsubmit = function (event) {"
                + " event.preventDefault(); var form = new URLSearchParams(new FormData(this));"
                + " form.set('deviceId', interop.getIdssimoDeviceId());"
                + " fetch(this.action, {method: 'POST', body: form}).then(function (r) { return r.json(); }).then(function (a) {"
                + " if (a.error) { document.getElementById('message').textContent = a.error; return; }"
                + " interop.setIdssimoAccountId(a.id); interop.closeApp(); }); };</script></body></html>";
        send(exchange, 200, "text/html", html);
    }

    private static void copyDeviceFields(Map<String, Object> request, Map<String, Object> device) {
        for (String key : DEVICE_FIELDS) {
            if (request.get(key) != null) device.put(key, request.get(key));
        }
    }

    private String deviceJson(Map<String, Object> device) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> field : device.entrySet()) {
            Object value = field.getValue();
            json.append(quote(field.getKey())).append(':')
                    .append(value instanceof String ? quote((String) value) : String.valueOf(value)).append(',');
        }
        json.append("\"accountsActive\":[");
        String separator = "";
        for (Map<String, String> account : accounts.values()) {
            if (!account.get("deviceId").equals(device.get("id"))) continue;
            json.append(separator).append("{\"id\":").append(quote(account.get("id")))
                    .append(",\"language\":").append(quote(account.get("language"))).append('}');
            separator = ",";
        }
        return json.append("]}").toString();
    }

    /** Reads a flat JSON object of strings, numbers, booleans and nulls, as the app's request models give. */
    static Map<String, Object> parseObject(String json) {
        Map<String, Object> values = new LinkedHashMap<>();
        int[] at = {skip(json, 0)};
        expect(json, at, '{');
        if (json.charAt(skip(json, at[0])) == '}') return values;
        do {
            at[0] = skip(json, at[0]);
            String key = string(json, at);
            expect(json, at, ':');
            at[0] = skip(json, at[0]);
            Object value;
            if (json.charAt(at[0]) == '"') {
                value = string(json, at);
            } else {
                int end = at[0];
                while (end < json.length() && ",} \n\r\t".indexOf(json.charAt(end)) < 0) end++;
                String word = json.substring(at[0], end);
                at[0] = end;
                if (word.equals("null")) value = null;
                else if (word.equals("true") || word.equals("false")) value = Boolean.valueOf(word);
                else if (word.matches("-?\\d+")) value = Long.valueOf(word);
                else if (word.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) value = Double.valueOf(word);
                else throw new IllegalArgumentException("not JSON: " + word);
            }
            values.put(key, value);
            at[0] = skip(json, at[0]);
        } while (at[0] < json.length() && json.charAt(at[0]++) == ',');
        if (json.charAt(at[0] - 1) != '}') throw new IllegalArgumentException("not a JSON object");
        return values;
    }

    private static int skip(String json, int at) {
        while (at < json.length() && Character.isWhitespace(json.charAt(at))) at++;
        if (at >= json.length()) throw new IllegalArgumentException("JSON ends too soon");
        return at;
    }

    private static void expect(String json, int[] at, char c) {
        at[0] = skip(json, at[0]);
        if (json.charAt(at[0]) != c) throw new IllegalArgumentException("'" + c + "' expected at " + at[0]);
        at[0]++;
    }

    private static String string(String json, int[] at) {
        expect(json, at, '"');
        StringBuilder out = new StringBuilder();
        while (json.charAt(at[0]) != '"') {
            char c = json.charAt(at[0]++);
            if (c == '\\') {
                char e = json.charAt(at[0]++);
                if (e == 'u') {
                    out.append((char) Integer.parseInt(json.substring(at[0], at[0] + 4), 16));
                    at[0] += 4;
                } else {
                    out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                }
            } else {
                out.append(c);
            }
        }
        at[0]++;
        return out.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) continue;
            values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
