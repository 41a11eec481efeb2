/*
 * Stand-in for the app panel ("SBP panel"), the app's activation (licence) server that
 * LoginValidationRepository.fetchDNSFromSBPPanel asks for the allowed server DNS list. It is not
 * part of the app and it always refuses: every request gets an empty DNS list, which the app reads
 * as "suspended".
 */
package iptvserver;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class PanelServer {
    private final HttpServer http;

    private PanelServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] bytes = "{\"dns\":[],\"sc\":\"\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
    }

    /** Starts on the given port (0: any free port). */
    public static PanelServer start(int port) throws IOException {
        return new PanelServer(port);
    }

    /** The panel's address for the app's panel setting, "http://host:port/". */
    public String address() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }
}
