// Stand-in for the app's servers, which are not rebuilt: the data server (gamedata.example,
// downloads.example: dowmload_game/post_main.php and the game files) and the push server
// (apps.example: push/registerGCM.php), on 127.0.0.1 with the JDK's HTTP server. The game link
// (post_main.php) is served only over HTTPS, on port 443, with the JVM's default SSL context (the key
// store that -Djavax.net.ssl.keyStore names).
package com.privatro.tekken3.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public class StubServer {
    public static final int DEFAULT_PORT = 80;
    private static final int HTTPS_PORT = 443;

    private final File filesDir;
    private final HttpServer server;
    private final HttpsServer httpsServer;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StubServer(int port, File filesDir) throws IOException {
        this.filesDir = filesDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), HTTPS_PORT), 0);
        try {
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        httpsServer.createContext("/", this::handle);
        httpsServer.setExecutor(executor);
    }

    /** Starts a server on port, and on HTTPS_PORT, serving the files of filesDir. */
    public static StubServer start(int port, File filesDir) throws IOException {
        StubServer stub = new StubServer(port, filesDir);
        stub.server.start();
        stub.httpsServer.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        httpsServer.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (post && path.equals("/dowmload_game/post_main.php") && exchange instanceof HttpsExchange) {
                String name = readForm(exchange).get("wichGameName");
                if (isServed(name))
                    respond(exchange, 200, "application/json", "{\"link\":{\"gameLink\":\"http://downloads.example/"
                            + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}");
                else
                    respond(exchange, 200, "text/plain", "ops");
            } else if (post && path.equals("/push/registerGCM.php")) {
                Map<String, String> form = readForm(exchange);
                boolean complete = !isEmpty(form.get("email")) && !isEmpty(form.get("gcm_id"))
                        && !isEmpty(form.get("app_type"));
                respond(exchange, 200, "application/json",
                        "{\"status\":\"" + (complete ? "SUCCESS" : "FAILED") + "\"}");
            } else if ("GET".equals(exchange.getRequestMethod()) && isServed(path.substring(1))) {
                File file = new File(filesDir, path.substring(1));
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            } else {
                respond(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    /** A plain file name (no folders) of a file in filesDir. */
    private boolean isServed(String name) {
        return !isEmpty(name) && name.equals(new File(name).getName()) && new File(filesDir, name).isFile();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Reads an application/x-www-form-urlencoded body. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void respond(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
