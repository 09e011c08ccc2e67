package com.zallarix.lib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/** Test HTTP server on 127.0.0.1 serving byte arrays by path, with Range support and optional throttling. */
public class RangeFileServer implements HttpHandler {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** "path start" of every ranged GET. */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    public volatile int delayPer4k;
    /** Answers every GET whole, as a server that ignores Range does. */
    public volatile boolean ignoreRanges;
    private final HttpServer server;

    public RangeFileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] data = files.get(ex.getRequestURI().getPath());
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int start = 0, end = data.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !ignoreRanges) {
            String[] se = range.substring(6).split("-", -1);
            start = Integer.parseInt(se[0]);
            if (!se[1].isEmpty()) end = Math.min(end, Integer.parseInt(se[1]));
            code = 206;
            ranges.add(ex.getRequestURI().getPath() + " " + start);
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        int len = end - start + 1;
        ex.sendResponseHeaders(code, "HEAD".equals(ex.getRequestMethod()) ? -1 : len);
        try (OutputStream out = ex.getResponseBody()) {
            for (int pos = start; pos <= end && !"HEAD".equals(ex.getRequestMethod()); pos += 4096) {
                out.write(data, pos, Math.min(4096, end - pos + 1));
                if (delayPer4k > 0) {
                    out.flush();
                    Thread.sleep(delayPer4k);
                }
            }
        } catch (IOException | InterruptedException e) {
            // client went away
        }
        ex.close();
    }
}
