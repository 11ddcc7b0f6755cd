/*
    Stand-in for the app's server, on the JDK alone: it keeps the artists and their votes in memory.
    Start: java stubs/ArtistServer.java [port]   (port 8080 when none is given)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class ArtistServer {

    public final Map<String, Integer> votes = new LinkedHashMap<>();
    private HttpServer server;

    public ArtistServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    //GET artists: most votes first; POST artists: 201 or 409 when the name exists; POST votes: 200 or 404
    private synchronized void answer(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("&");
        while (body.hasNext()) {
            String[] field = body.next().split("=");
            form.put(field[0], URLDecoder.decode(field.length > 1 ? field[1] : "", "UTF-8"));
        }
        String artist = form.get("artist");
        String previous = form.get("previous");
        StringBuilder json = new StringBuilder();
        int status = 404;
        if (request.equals("GET /artists")) {
            status = 200;
            List<String> names = new ArrayList<>(votes.keySet());
            Collections.sort(names, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return votes.get(b) - votes.get(a);
                }
            });
            for (String name : names) {
                json.append(json.length() == 0 ? "[" : ",").append("{\"name\":\"")
                        .append(name.replace("\\", "\\\\").replace("\"", "\\\"")).append("\",\"votes\":").append(votes.get(name)).append("}");
            }
            json.append(json.length() == 0 ? "[]" : "]");
        } else if (request.equals("POST /artists")) {
            status = votes.putIfAbsent(form.get("name"), 0) == null ? 201 : 409;
        } else if (request.equals("POST /votes") && votes.containsKey(artist)) {
            status = 200;
            votes.put(artist, votes.get(artist) + 1);
            if (votes.getOrDefault(previous, 0) > 0) {
                votes.put(previous, votes.get(previous) - 1);
            }
        }
        byte[] bytes = json.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new ArtistServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
