// Stand-in for the product's update server (app.network.ApiClient, fuma.update.baseUrl): a local JDK HttpServer on
// 127.0.0.1 that answers the update check from its own settings and serves a made-up APK for the download.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class UpdateServer extends LocalServer {

    /** GET app/checkUpdate?appCode=... (ApiService.checkUpdate) */
    public static final String CHECK_PATH = "/app/checkUpdate";
    /** The APK address put into appSource (relative to the base URL). */
    public static final String DOWNLOAD_PATH = "download/fuma-manager.apk";

    /** App code the check answers for; any other code gets code 404. */
    private final String appCode = "fuma.manager";
    private volatile String appVersion = "2.0.0";
    private volatile byte[] apkBytes = makeApk(64 * 1024);

    /** Version reported as the newest one (AppInfo.appVersion). */
    public UpdateServer setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    /** Bytes served as the APK; null makes the download answer HTTP 404. */
    public UpdateServer setApkBytes(byte[] apkBytes) {
        this.apkBytes = apkBytes;
        return this;
    }

    @Override
    protected void addContexts(HttpServer server) {
        server.createContext(CHECK_PATH, this::handleCheck);
        server.createContext("/" + DOWNLOAD_PATH, this::handleDownload);
    }

    private void handleCheck(HttpExchange exchange) throws IOException {
        String requested = queryParam(exchange, "appCode");
        JsonObject response = new JsonObject();
        if (appCode.equals(requested)) {
            JsonObject data = new JsonObject();
            data.addProperty("appCode", appCode);
            data.addProperty("appName", "易扫管家");
            data.addProperty("appSource", DOWNLOAD_PATH);
            data.addProperty("appVersion", appVersion);
            data.addProperty("id", "1");
            data.addProperty("createdTime", "2024-01-01 00:00:00");
            data.addProperty("modifyTime", "2024-01-01 00:00:00");
            response.addProperty("code", 200);
            response.addProperty("msg", "success");
            response.add("data", data);
        } else {
            response.addProperty("code", 404);
            response.addProperty("msg", "应用不存在: " + requested);
        }
        send(exchange, 200, "application/json; charset=utf-8", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handleDownload(HttpExchange exchange) throws IOException {
        byte[] bytes = apkBytes;
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/vnd.android.package-archive", bytes);
        }
    }

    static String queryParam(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A zip-looking byte block: "PK\3\4" then filler; the app only stores and hands it to the installer. */
    static byte[] makeApk(int size) {
        byte[] bytes = new byte[size];
        bytes[0] = 'P';
        bytes[1] = 'K';
        bytes[2] = 3;
        bytes[3] = 4;
        for (int i = 4; i < size; i++) {
            bytes[i] = (byte) i;
        }
        return bytes;
    }

    /** Usage: UpdateServer [port] [appVersion] [apkFile]; runs until killed. */
    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        if (args.length > 1) {
            server.setAppVersion(args[1]);
        }
        if (args.length > 2) {
            server.setApkBytes(Files.readAllBytes(Paths.get(args[2])));
        }
        String url = server.start(port);
        System.out.println("UpdateServer: " + url + " (-Dfuma.update.baseUrl=" + url + ")");
    }
}
