// Stand-in for the company API server (and the image host of full image URLs), which can't be
// had here: see README. Start: java stubs/api/stubapi/ApiServer.java PORT [DATA_FOLDER]
package stubapi;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ApiServer {
    private static final String COMPANY = "/negocio/";

    private ApiServer() {
    }

    /**
     * Answers GET /negocio/ID with the folder's ID.json, and any other path with the folder's file
     * of that path; 404 when there is no such file.
     */
    public static HttpServer start(int port, Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.startsWith(COMPANY) ? path.substring(COMPANY.length()) + ".json" : path.substring(1);
            Path file = root.resolve(name).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : ("Not found: " + path).getBytes();
            String type = found ? URLConnection.guessContentTypeFromName(name) : "text/plain";
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/json");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/api/data"));
        System.out.println("Company API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
