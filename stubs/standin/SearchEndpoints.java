// Stands in for the app's photo search (/searchV3/question) and its server-sent AI answers
// (/sse/ai/getAnswer, /sse/ai/getAnalysis, /sse/ai/getAnalysisText): the search reads the text in
// the user's box of the uploaded screenshot (the COS object or fallback upload named by url) with
// Debian's tesseract, and answers the questions of search.json beside it whose keyword is in that
// text, then one AI item (type 1000) for the text itself. The AI answers stream the matched
// question's answer or solution as "data:{content}" events, a few characters per event.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class SearchEndpoints {
    private final JsonArray questions;
    /** The text read from each searched image, by its url, for the AI answers. */
    private final Map<String, String> texts = new ConcurrentHashMap<>();

    private SearchEndpoints(JsonObject data) {
        questions = data.getAsJsonArray("questions");
    }

    static void register(HttpServer server) throws IOException {
        JsonObject data = StandInServer.data("search.json");
        SearchEndpoints endpoints = new SearchEndpoints(data);
        server.createContext("/searchV3/question", endpoints::search);
        server.createContext("/sse/ai/getAnswer", exchange -> endpoints.stream(exchange, "answer"));
        server.createContext("/sse/ai/getAnalysis", exchange -> endpoints.stream(exchange, "solution"));
        server.createContext("/sse/ai/getAnalysisText", exchange -> endpoints.stream(exchange, "solution"));
    }

    /** POST {url, userBox:[cx, cy, w, h], ...}: {keyword, tiResult, total, type} for the text in the box. */
    private void search(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String url = request.get("url").getAsString();
        byte[] image = CosEndpoints.objects.entrySet().stream().filter(e -> e.getKey().endsWith("/" + url))
                .map(Map.Entry::getValue).findFirst().orElse(null);
        if (image == null) {
            StandInServer.error(exchange, 404, "图片不存在");
            return;
        }
        String text = read(image, request.getAsJsonArray("userBox"));
        texts.put(url, text);
        JsonArray results = new JsonArray();
        for (JsonElement element : questions) {
            JsonObject question = element.getAsJsonObject();
            if (text.toUpperCase().contains(question.get("keyword").getAsString())) {
                JsonObject result = question.deepCopy();
                result.remove("keyword");
                // answer and options go as JSON text, as the app reads them
                result.addProperty("answer", new Gson().toJson(question.get("answer")));
                result.addProperty("options", question.has("options") ? new Gson().toJson(question.get("options")) : "");
                results.add(result);
            }
        }
        if (!text.isEmpty()) {
            JsonObject ai = new JsonObject();
            ai.addProperty("type", 1000);
            ai.addProperty("question", text);
            ai.addProperty("askAiUrl", url);
            ai.addProperty("needVip", false);
            results.add(ai);
        }
        JsonObject data = new JsonObject();
        data.addProperty("keyword", text);
        data.add("tiResult", results);
        data.addProperty("total", results.size());
        data.addProperty("type", 5);
        StandInServer.ok(exchange, data);
    }

    /**
     * ?url= (a searched image) or ?question=&option=&answer= : the field of the question found for
     * that image's text or that question, as server-sent events.
     */
    private void stream(HttpExchange exchange, String field) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        String text = query.containsKey("question") ? query.get("question") : texts.getOrDefault(query.getOrDefault("url", ""), "");
        String content = "没有找到这道题";
        for (JsonElement element : questions) {
            JsonObject question = element.getAsJsonObject();
            if (!text.isEmpty() && text.toUpperCase().contains(question.get("keyword").getAsString())) {
                content = field.equals("answer")
                        ? String.join("、", new Gson().fromJson(question.getAsJsonObject("answer").get("values"), String[].class))
                        : question.get(field).getAsString();
                break;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < content.length(); i += 4) {
                JsonObject event = new JsonObject();
                event.addProperty("content", content.substring(i, Math.min(content.length(), i + 4)));
                out.write(("data:" + event + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }

    /** The text tesseract reads in the box [centerX, centerY, width, height] of the image. */
    private static String read(byte[] image, JsonArray box) throws IOException {
        BufferedImage whole = ImageIO.read(new ByteArrayInputStream(image));
        int width = Math.max(1, Math.min(whole.getWidth(), (int) box.get(2).getAsDouble()));
        int height = Math.max(1, Math.min(whole.getHeight(), (int) box.get(3).getAsDouble()));
        int left = Math.max(0, Math.min(whole.getWidth() - width, (int) (box.get(0).getAsDouble() - width / 2.0)));
        int top = Math.max(0, Math.min(whole.getHeight() - height, (int) (box.get(1).getAsDouble() - height / 2.0)));
        File png = File.createTempFile("search_", ".png");
        try {
            ImageIO.write(whole.getSubimage(left, top, width, height), "png", png);
            Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", "eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            return process.waitFor() == 0 ? text : "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        } finally {
            png.delete();
        }
    }
}
