/*
 * Stand-in for the licence server, which cannot be had here: a small HTTP server on this machine
 * that refuses every licence key it is sent. The JAD's License-Server setting points at it.
 * Start: java -cp target/classes LicenseServer [port]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class LicenseServer {

    public static final int PORT = 8642;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = "Licence key refused".getBytes("UTF-8");
            exchange.sendResponseHeaders(403, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Licence server stand-in on localhost:" + port + ", refusing every key");
    }
}
