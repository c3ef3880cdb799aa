// Stand-in for the app's backend (not the real server): a small HTTP server answering the app's
// HttpLib calls under /gdx/a/app/ — JSON actions, images, the WebView and share pages and the
// update archive — with the records and rules of Store, seeded from stubs/server/seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    static final String PREFIX = "/gdx/a/app/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Store store;

    private BackendServer(int port) throws IOException {
        store = new Store(new File("stubs/server/seed.json"));
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(PREFIX, this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on port (0 = a free one), seeded from stubs/server/seed.json of the working directory. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort() + PREFIX;
    }

    /** The SMS code last sent to a user's phone. */
    public String lastSmsCode() {
        synchronized (store) {
            return store.lastCode;
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend at " + server.getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String action = ex.getRequestURI().getPath().substring(PREFIX.length());
            Map<String, String> params = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            if (action.startsWith("image/")) {
                byte[] image = null;
                try {
                    image = store.image(Long.parseLong(action.substring("image/".length())));
                } catch (NumberFormatException e) {
                    // no such image
                }
                if (image == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, image.length > 3 && image[0] == (byte) 0xFF && image[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", image);
                }
            } else if (action.equals("apk")) {
                File apk = new File(store.apkPath());
                if (store.auth(params) == null) {
                    sendJson(ex, Store.state(0).toString());
                } else if (!apk.isFile()) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
                }
            } else if (action.equals("gdxinfo") || action.equals("claninfoss") || action.equals("changweiinfo") || action.startsWith("share/")) {
                String page = store.page(action, params);
                if (page == null) {
                    send(ex, 404, "text/html; charset=utf-8", Store.html("未找到", "<p>页面不存在或链接已失效。</p>").getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                Object answer = store.call(action, params);
                if (answer == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "unknown action".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(ex, answer.toString());
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Adds the pairs of a form-urlencoded text (a query or a body) to params. */
    static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with an exact Content-Length (never chunked). */
    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
