// Stand-in for the games feed, which can't be had here: a small HTTP server on this machine that
// answers GET /games?team=ID with that team's games as JSON, read from a tab-separated data file
// (team id, branch, date as yyyy-MM-dd'T'HH:mm:ssZ, "Home @ Away"), one game a line.
// Start it alone: java stubs/feed/feed/FeedServer.java [port] [data file]
// Its port is the one of the feed_url setting in src/main/res/values/strings.xml (8095).
package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FeedServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/feed/games.tsv"));
        System.out.println("Games feed on 127.0.0.1:" + port);
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/games", exchange -> {
            String team = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("team=")) {
                    team = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
            StringBuilder json = new StringBuilder("[");
            for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
                String[] game = line.split("\t");
                if (game.length == 4 && game[0].equals(team)) {
                    json.append(json.length() > 1 ? "," : "")
                            .append("{\"branch\":").append(quote(game[1]))
                            .append(",\"date\":").append(quote(game[2]))
                            .append(",\"event\":").append(quote(game[3])).append("}");
                }
            }
            byte[] body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
