// Stand-in support for the two servers' replacements (UpdateServer, DecodeServer): binds a JDK HttpServer on
// 127.0.0.1 only and hands out its base URL.
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public abstract class LocalServer {

    private HttpServer server;

    /** Registers the server's endpoints. */
    protected abstract void addContexts(HttpServer server);

    /** Binds 127.0.0.1:port (0 = any free port) and returns the base URL, ending in '/'. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        addContexts(server);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
