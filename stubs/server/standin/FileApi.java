/*
 * Uploads go into the Store's in-memory map, which files/ checks before the seeded folder, so an
 * upload hides a seeded file at the same path.
 */
package standin;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * File storage: "POST upload?path=P" keeps the body's bytes under P (in memory) and answers
 * {"path":"files/P","url":full URL}; "GET files/P" serves them, falling back to the seed's files
 * in stubs/server/files/P.
 */
public class FileApi implements Api {
    @Override
    public void register(Server server) {
        Store store = Store.get();
        server.on("upload", req -> {
            String path = checked(req.need("path"));
            store.files.put(path, req.bytes());
            JsonObject data = new JsonObject();
            data.addProperty("path", "files/" + path);
            data.addProperty("url", req.baseUrl() + "files/" + path);
            return data;
        });
        server.on("files/", req -> {
            String path = checked(req.path.substring("files/".length()));
            Path seeded = Path.of("stubs/server/files", path);
            byte[] bytes = store.files.containsKey(path) ? store.files.get(path)
                    : Files.isRegularFile(seeded) ? Files.readAllBytes(seeded) : null;
            if (bytes == null) {
                return new Server.Raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
            String type = URLConnection.guessContentTypeFromName(path);
            return new Server.Raw(200, type != null ? type : "application/octet-stream", bytes);
        });
    }

    private static String checked(String path) {
        if (path.isEmpty() || path.startsWith("/") || path.contains("..")) {
            throw new Fail(1, "bad path");
        }
        return path;
    }
}
