// Stands in for the app's upload endpoints and for Tencent COS, which are not reachable here:
// /user/getCosAccessInfo?type= hands out temporary COS credentials (made fresh per request, valid
// for credentialSeconds) with the bucket and the upload folders of that type from cos.json beside
// it; /cos/<bucket>/<key> takes an object by PUT from the COS replacement in stubs/ (refused for an
// unknown bucket, or without a security token this server issued and that is still valid) and
// gives it back by GET; /upload/file?key= takes the app's fallback upload (http.HttpClient
// uploadFile) and answers data true once stored. Objects are kept in memory.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class CosEndpoints {
    private final JsonObject data;
    /** Issued session tokens and the second they expire at. */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** Stored objects by "bucket/key" (fallback uploads under "upload/key"). */
    static final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private CosEndpoints(JsonObject data) {
        this.data = data;
    }

    static void register(HttpServer server) throws IOException {
        JsonObject data = StandInServer.data("cos.json");
        CosEndpoints endpoints = new CosEndpoints(data);
        server.createContext("/user/getCosAccessInfo", endpoints::accessInfo);
        server.createContext("/cos/", endpoints::object);
        server.createContext("/upload/file", endpoints::uploadFile);
    }

    /** ?type= : {tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime, bucket, path, filePath}. */
    private void accessInfo(HttpExchange exchange) throws IOException {
        String type = StandInServer.query(exchange).getOrDefault("type", "");
        JsonObject folders = data.getAsJsonObject("types").getAsJsonObject(type);
        if (folders == null) {
            StandInServer.error(exchange, 400, "不支持的上传类型");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        long expired = now + data.get("credentialSeconds").getAsLong();
        String token = UUID.randomUUID().toString();
        tokens.put(token, expired);
        JsonObject info = new JsonObject();
        info.addProperty("tmpSecretId", "AKID" + UUID.randomUUID().toString().replace("-", ""));
        info.addProperty("tmpSecretKey", UUID.randomUUID().toString().replace("-", ""));
        info.addProperty("sessionToken", token);
        info.addProperty("startTime", now);
        info.addProperty("expiredTime", expired);
        info.add("bucket", data.get("bucket"));
        info.add("path", folders.get("path"));
        info.add("filePath", folders.get("filePath"));
        StandInServer.ok(exchange, info);
    }

    /** PUT or GET /cos/<bucket>/<key>, answered as COS answers: a status and a short message. */
    private void object(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring("/cos/".length());
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        String key = slash < 0 ? "" : rest.substring(slash + 1);
        if (!bucket.equals(data.get("bucket").getAsString())) {
            raw(exchange, 404, "NoSuchBucket".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] object = objects.get(bucket + "/" + key);
            raw(exchange, object == null ? 404 : 200, object == null ? "NoSuchKey".getBytes(StandardCharsets.UTF_8) : object, null);
            return;
        }
        if (!"PUT".equals(exchange.getRequestMethod()) || key.isEmpty()) {
            raw(exchange, 405, "MethodNotAllowed".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("x-cos-security-token");
        Long expires = token == null ? null : tokens.get(token);
        if (expires == null || expires <= System.currentTimeMillis() / 1000) {
            raw(exchange, 403, "InvalidAccessKeyId".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        objects.put(bucket + "/" + key, body);
        raw(exchange, 200, new byte[0], "\"" + md5(body) + "\"");
    }

    /** POST ?key= with the file as body: data true once stored, an error for an empty body. */
    private void uploadFile(HttpExchange exchange) throws IOException {
        String key = StandInServer.query(exchange).getOrDefault("key", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (key.isEmpty() || body.length == 0) {
            StandInServer.error(exchange, 400, "文件为空");
            return;
        }
        objects.put("upload/" + key, body);
        StandInServer.ok(exchange, new JsonPrimitive(true));
    }

    private static void raw(HttpExchange exchange, int status, byte[] body, String eTag) throws IOException {
        if (eTag != null) {
            exchange.getResponseHeaders().set("ETag", eTag);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
