// Stand-in for the ad SDK's own HTTP server, written for this project: a small server on
// 127.0.0.1 that answers the SDK's requests from the data files in stubs/sdkserver/data/, picked by
// the request's app key. It is used by the example's run and by the tests; it is not part of the
// library. Nothing it answers is written in its code: edit the data files to change the answers
// (e.g. "sourceType" in <appKey>/config.json picks the ad network: 1 Hisavana, 2 AdMob, 3 TopOn).
//
//   POST /ad/v2/config  body {"data": {"app_key": ...}}  -> data/<app_key>/config.json
//   POST /ad/v2/list    body {"data": {"appKey": ...}}   -> data/<appKey>/ads.json
//   POST /act/v2/list   body {"appKey": ...}              -> data/<appKey>/intercept.json
//   GET  /files/<name>                                    -> data/files/<name>
//
// JSON answers are wrapped as {"code": 0, "message": "ok", "data": <file>}; a missing file gives
// HTTP 404. "${server}" in a data file is replaced by this server's base URL.
package sdkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class SdkServer {
    /** The setting the SDK's HTTP stand-in reads for its base URL. */
    public static final String URL_PROPERTY = "gamead.server.url";

    private final HttpServer server;
    private final File dataDir;

    private SdkServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ad/v2/config", exchange -> answerJson(exchange, "config.json"));
        server.createContext("/ad/v2/list", exchange -> answerJson(exchange, "ads.json"));
        server.createContext("/act/v2/list", exchange -> answerJson(exchange, "intercept.json"));
        server.createContext("/files/", this::answerFile);
        server.start();
    }

    /**
     * Starts the server on a free port (or the port of "gamead.server.port") and points the SDK at
     * it.
     */
    public static SdkServer start() throws IOException {
        SdkServer sdkServer = new SdkServer(new File(System.getProperty("gamead.server.data",
                "stubs/sdkserver/data")), Integer.getInteger("gamead.server.port", 0));
        System.setProperty(URL_PROPERTY, sdkServer.url());
        return sdkServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answerJson(HttpExchange exchange, String fileName) throws IOException {
        JsonObject body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject request = body.has("data") ? body.getAsJsonObject("data") : body;
        JsonElement appKey = request.has("app_key") ? request.get("app_key") : request.get("appKey");
        String data = appKey == null || appKey.isJsonNull() ? null : data(appKey.getAsString(), fileName);
        if (data == null) {
            send(exchange, 404, "{\"code\":404,\"message\":\"no data for this app key\"}");
            return;
        }
        send(exchange, 200, "{\"code\":0,\"message\":\"ok\",\"data\":" + data + "}");
    }

    /** What the server answers for this app key from this data file, or null when it has none. */
    public String data(String appKey, String fileName) throws IOException {
        File file = new File(new File(dataDir, appKey), fileName);
        if (!file.isFile()) {
            return null;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("${server}", url());
    }

    private void answerFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(new File(dataDir, "files"), name);
        if (name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
