/*
 * Stand-in for the ad service (not the real one): a local HTTP server that answers every GET
 * with the blank banner stubs/banner.png. Start it from the project's root:
 *   java stubs/AdServer.java PORT
 * and start the MIDlet with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so that the
 * requests TrialAds makes to its fixed ad host come here.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AdServer {
    public static void main(String[] args) throws Exception {
        byte[] banner = Files.readAllBytes(Paths.get("stubs", "banner.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, banner.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(banner);
            }
        });
        server.start();
        System.out.println("Ad stand-in serving stubs/banner.png on 127.0.0.1:" + args[0]);
    }
}
