// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer), with only the members the app calls.
package com.danikula.videocache;

import android.net.Uri;

import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on this device's loopback address that plays a remote url while saving it:
 * a player asks getProxyUrl(url) for the address to read, the server fetches the url, passes the
 * bytes on and writes them to a cache file named by Md5FileNameGenerator. A url whose cache file
 * is complete is served from the file (getProxyUrl then gives the file's uri). Requests for a
 * byte range are passed on without caching.
 */
public class HttpProxyCacheServer {

    private static final int BUFFER = 8 * 1024;

    private final File cacheRoot;
    private final Md5FileNameGenerator names = new Md5FileNameGenerator();
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ServerSocket serverSocket;

    /**
     * AndroidVideoCache builds its server from a Context (or its Builder) and trims the cache to a
     * size limit; this stub takes the cache folder itself and never deletes old cache files.
     */
    public HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
        cacheRoot.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the proxy", e);
        }
        Thread acceptor = new Thread(this::acceptLoop, "video-cache-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, names.generate(url));
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /**
     * In AndroidVideoCache, a proxy that fails its ping makes this return the original url. This
     * stub never pings, so it falls back to the original url only when encoding fails.
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) return Uri.fromFile(file).toString();
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.computeIfAbsent(url, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) list.remove(listener);
    }

    private void notifyListeners(String url, File file, int percents) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) return;
        // Listeners here run on the proxy's worker thread. AndroidVideoCache delivers
        // onCacheAvailable on the main thread.
        for (CacheListener listener : list) listener.onCacheAvailable(file, url, percents);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) return;
            String range = null;
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                if (line.toLowerCase().startsWith("range:")) range = line.substring(6).trim();
            }
            String[] parts = requestLine.split(" ");
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            OutputStream out = s.getOutputStream();
            File file = cacheFile(url);
            boolean whole = range == null || range.equals("bytes=0-");
            if (file.exists() && whole) {
                sendFile(out, file);
            } else {
                fetch(out, url, range, whole ? file : null);
            }
        } catch (IOException e) {
            // The player closed the connection or the source failed: the partial file is dropped.
        }
    }

    private void sendFile(OutputStream out, File file) throws IOException {
        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        try (InputStream in = new java.io.FileInputStream(file)) {
            copy(in, out, null, -1, null, null);
        }
    }

    private void fetch(OutputStream out, String url, String range, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) connection.setRequestProperty("Range", range);
        int code = connection.getResponseCode();
        long length = connection.getContentLengthLong();
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(code == 206 ? " Partial Content" : " OK").append("\r\n");
        String type = connection.getContentType();
        if (type != null) head.append("Content-Type: ").append(type).append("\r\n");
        String contentRange = connection.getHeaderField("Content-Range");
        if (contentRange != null) head.append("Content-Range: ").append(contentRange).append("\r\n");
        if (length >= 0) head.append("Content-Length: ").append(length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        File partial = target == null || code != 200 ? null : new File(target.getPath() + ".download");
        try (InputStream in = connection.getInputStream();
             OutputStream cache = partial == null ? null : new FileOutputStream(partial)) {
            copy(in, out, cache, length, url, partial);
        } catch (IOException e) {
            if (partial != null) partial.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        if (partial != null && (length < 0 || partial.length() == length) && partial.renameTo(target)) {
            notifyListeners(url, target, 100);
        } else if (partial != null) {
            partial.delete();
        }
    }

    private void copy(InputStream in, OutputStream out, OutputStream cache, long length, String url, File partial) throws IOException {
        byte[] buffer = new byte[BUFFER];
        long done = 0;
        int lastPercent = -1;
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            if (cache != null) cache.write(buffer, 0, n);
            out.write(buffer, 0, n);
            done += n;
            if (url != null && length > 0) {
                int percent = (int) (done * 100 / length);
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    notifyListeners(url, partial, percent);
                }
            }
        }
        out.flush();
    }
}
