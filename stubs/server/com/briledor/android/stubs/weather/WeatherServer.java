/*
 * Stand-in for the weather API that WeatherManager calls (GET now.json), for runs and tests on this machine.
 * Plain JDK HTTP server on 127.0.0.1. It answers from a data file of places with their current weather
 * (stubs/server/weather-places.csv): with latitude and longitude, the nearest place, which
 * echoes the asked coordinates; without them, the file's first place.
 * Start: java stubs/server/com/briledor/android/stubs/weather/WeatherServer.java [port] [places file]
 * then point the app at it with -Dweather.api.url=http://127.0.0.1:<port>/v1/weather/
 */
package com.briledor.android.stubs.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class WeatherServer {

    public static final String DEFAULT_PLACES = "stubs/server/weather-places.csv";

    private WeatherServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(port, Paths.get(args.length > 1 ? args[1] : DEFAULT_PLACES));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/v1/weather/");
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one); the places file is read on each request. */
    public static HttpServer start(int port, Path places) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/weather/now.json", exchange -> {
            try {
                answer(exchange, places);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path places) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"error\":\"method not allowed\"}");
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Double latitude;
        Double longitude;
        try {
            latitude = coordinate(query.get("latitude"), 90);
            longitude = coordinate(query.get("longitude"), 180);
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "{\"error\":" + quote(e.getMessage()) + "}");
            return;
        }
        if ((latitude == null) != (longitude == null)) {
            send(exchange, 400, "{\"error\":\"latitude and longitude go together\"}");
            return;
        }
        String[] place = null;
        double best = Double.MAX_VALUE;
        for (String line : Files.readAllLines(places, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] fields = line.split(";", -1);
            if (latitude == null) {
                place = fields;
                break;
            }
            double distance = distance(latitude, longitude, Double.parseDouble(fields[3]), Double.parseDouble(fields[4]));
            if (distance < best) {
                best = distance;
                place = fields;
            }
        }
        if (place == null) {
            send(exchange, 500, "{\"error\":\"no place known\"}");
            return;
        }
        // Columns: city;zip_code;country;latitude;longitude;weather_city;current;min;max;code;label fr;label en
        String json = "{\"city\":" + quote(place[0])
                + ",\"zip_code\":" + quote(place[1])
                + ",\"country\":" + quote(place[2])
                + ",\"latitude\":" + (latitude != null ? latitude : Double.parseDouble(place[3]))
                + ",\"longitude\":" + (longitude != null ? longitude : Double.parseDouble(place[4]))
                + ",\"weather_city\":" + quote(place[5])
                + ",\"temperature\":{\"current\":" + Double.parseDouble(place[6])
                + ",\"min\":" + Double.parseDouble(place[7])
                + ",\"max\":" + Double.parseDouble(place[8]) + "}"
                + ",\"weather\":{\"code\":" + Integer.parseInt(place[9])
                + ",\"label\":{\"fr\":" + quote(place[10]) + ",\"en\":" + quote(place[11]) + "}}}";
        send(exchange, 200, json);
    }

    private static Double coordinate(String value, double limit) {
        if (value == null) return null;
        double degrees;
        try {
            degrees = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + value);
        }
        if (Double.isNaN(degrees) || Math.abs(degrees) > limit) {
            throw new IllegalArgumentException("out of range: " + value);
        }
        return degrees;
    }

    /** Haversine term, which grows with the great-circle distance. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        return Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null) return values;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) continue;
            values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return values;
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

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
