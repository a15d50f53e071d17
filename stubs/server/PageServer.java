/*
 * Stand-in for the game's server: serves the page files of stubs/pages in the
 * line format that Page.parse reads. A request with parameters (a submit, or a grid cell's
 * browser page) is answered with a page that lists the pairs it received and returns to start.
 * Start: java stubs/server/PageServer.java <port> [pages folder]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class PageServer {
    /** Answer pages go back to the first page after a few seconds. */
    private static final String BACK = "delay|start|8\n";

    public static void main(String[] args) throws Exception {
        Path pages = Paths.get(args.length > 1 ? args[1] : "stubs/pages");
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> answer(exchange, pages));
        server.start();
        System.out.println("serving " + pages + " on port " + args[0]);
    }

    private static void answer(HttpExchange exchange, Path pages) throws java.io.IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        Path file = pages.resolve(name + ".txt").normalize();
        String body;
        if (query != null) {
            StringBuilder page = new StringBuilder("text2|Received by " + name + "|160|14\n");
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                page.append("text2|").append(decode(kv[0])).append(" = ")
                    .append(kv.length > 1 ? decode(kv[1]) : "").append("|160|14\n");
            }
            body = page.append(BACK).toString();
        } else if (file.startsWith(pages) && Files.isRegularFile(file)) {
            body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } else {
            body = "text2|No page named " + name + "|160|14\n" + BACK;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String s) throws java.io.UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8").replace('|', '/').replace('\n', ' ');
    }
}
