/*
 * Stand-in for the two servers the app talks to, which can't be had: the product upload server
 * (AppUtils2.uploadUrl, setting stylebaby.upload.url) and the house-ads server (OtAdsFragment's
 * RESOURCE_PATH, setting adsframe.resource.path). One small HTTP server on this machine's
 * loopback address:
 *   POST /upload       multipart upload: every part is stored under <storage>/<productId>/<part
 *                      name>, files with their bytes and fields with their text; answers
 *                      {"status":"success","product":{"productId":..,"productUrl":..}} where
 *                      productUrl serves the stored imgName, or HTTP 400 with status "error" when
 *                      the upload has no imgName.
 *   GET /files/<productId>/<part name>   what an upload stored.
 *   GET /ads/<name>    an ad JSON file it was given (serveAdFile, or main's arguments).
 * Run alone: java com.alnoza.stubs.LoopbackServer [port [storage folder [ad JSON file ...]]].
 */
package com.alnoza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LoopbackServer {
    private final HttpServer server;
    private final File storage;
    private final Map<String, byte[]> adFiles = new ConcurrentHashMap<>();
    private final AtomicInteger nextProductId = new AtomicInteger(1);

    /**
     * Starts at once on the given port of the loopback address; port 0 takes a free one.
     */
    public LoopbackServer(int port, File storage) throws IOException {
        this.storage = storage;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                upload(exchange);
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                read(exchange.getRequestBody());
                File file = new File(LoopbackServer.this.storage, exchange.getRequestURI().getPath().substring("/files/".length()));
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? read(new FileInputStream(file)) : new byte[0]);
            }
        });
        server.createContext("/ads/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                read(exchange.getRequestBody());
                byte[] json = adFiles.get(exchange.getRequestURI().getPath().substring("/ads/".length()));
                send(exchange, json != null ? 200 : 404, json != null ? json : new byte[0]);
            }
        });
        server.start();
    }

    /**
     * The address of a path on this server, such as url("/ads/").
     */
    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void serveAdFile(String name, String json) {
        adFiles.put(name, json.getBytes());
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = read(exchange.getRequestBody());
        int boundaryAt = contentType.indexOf("boundary=");
        Map<String, byte[]> parts = new ConcurrentHashMap<>();
        if (boundaryAt >= 0) {
            String boundary = contentType.substring(boundaryAt + 9).split(";")[0].replace("\"", "").trim();
            byte[] delimiter = ("--" + boundary).getBytes();
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
                int next = indexOf(body, delimiter, start + delimiter.length);
                if (headersEnd < 0 || next < 0 || headersEnd > next) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start);
                int nameAt = headers.indexOf("name=\"");
                if (nameAt >= 0) {
                    String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                    byte[] content = new byte[next - 2 - (headersEnd + 4)];
                    System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                    parts.put(name, content);
                }
                start = next;
            }
        }
        if (!parts.containsKey("imgName")) {
            send(exchange, 400, "{\"status\":\"error\",\"message\":\"imgName is missing\"}".getBytes());
            return;
        }
        String productId = String.valueOf(nextProductId.getAndIncrement());
        File folder = new File(storage, productId);
        folder.mkdirs();
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            OutputStream out = new FileOutputStream(new File(folder, part.getKey()));
            out.write(part.getValue());
            out.close();
        }
        send(exchange, 200, ("{\"status\":\"success\",\"product\":{\"productId\":\"" + productId
                + "\",\"productUrl\":\"" + url("/files/" + productId + "/imgName") + "\"}}").getBytes());
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        LoopbackServer server = new LoopbackServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                new File(args.length > 1 ? args[1] : "uploads"));
        for (int i = 2; i < args.length; i++) {
            File file = new File(args[i]);
            server.serveAdFile(file.getName(), new String(read(new FileInputStream(file))));
        }
        System.out.println("-Dstylebaby.upload.url=" + server.url("/upload") + " -Dadsframe.resource.path=" + server.url("/ads/"));
    }
}
