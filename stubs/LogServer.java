/*
 * Stand-in for the log server that the app's step logs go to, which can't be had here. Run it on this
 * machine with `java stubs/LogServer.java [port]` (port 8090 by default, as RequestBuilder expects): each
 * log POSTed to /log is printed, kept and answered 200 {"ret":0}; GET /log lists the logs kept so far.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LogServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        List<String> logs = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/log", exchange -> {
            String answer;
            synchronized (logs) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    String log = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    logs.add(log);
                    System.out.println("log server: got " + log);
                    answer = "{\"ret\":0}";
                } else {
                    answer = "[" + String.join(",", logs) + "]";
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("log server: listening on http://127.0.0.1:" + port + "/log");
    }
}
