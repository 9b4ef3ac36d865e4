// Stands in for the paper download endpoints of the app's server (/paper/questions, /paper/info):
// serves the question papers of papers.json beside it, one page at a time, with the search fields
// (plain text, options text, pinyin and its index into the question) worked out from each question.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;

class PaperEndpoints {
    private final JsonObject pinyin;
    private final JsonObject papers;

    private PaperEndpoints(JsonObject data) {
        pinyin = data.getAsJsonObject("pinyin");
        papers = data.getAsJsonObject("papers");
    }

    static void register(HttpServer server) throws IOException {
        JsonObject data = StandInServer.data("papers.json");
        PaperEndpoints endpoints = new PaperEndpoints(data);
        server.createContext("/paper/questions", endpoints::questions);
        server.createContext("/paper/info", endpoints::info);
    }

    /** ?paperId=&page=&pageSize= : {list, time, total, wratio} of that page. */
    private void questions(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        JsonObject paper = papers.getAsJsonObject(query.getOrDefault("paperId", ""));
        if (paper == null) {
            StandInServer.error(exchange, 404, "题库不存在");
            return;
        }
        int page = Math.max(1, parseInt(query.get("page"), 1));
        int pageSize = Math.max(1, parseInt(query.get("pageSize"), 20));
        JsonArray all = paper.getAsJsonArray("questions");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
            list.add(withSearchFields(all.get(i).getAsJsonObject()));
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        info.add("time", paper.get("time"));
        info.addProperty("total", all.size());
        info.add("wratio", paper.get("wratio"));
        StandInServer.ok(exchange, info);
    }

    /** ?paperId= : {paperId, time, total} of the paper. */
    private void info(HttpExchange exchange) throws IOException {
        String paperId = StandInServer.query(exchange).getOrDefault("paperId", "");
        JsonObject paper = papers.getAsJsonObject(paperId);
        if (paper == null) {
            StandInServer.error(exchange, 404, "题库不存在");
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("paperId", paperId);
        info.add("time", paper.get("time"));
        info.addProperty("total", paper.getAsJsonArray("questions").size());
        StandInServer.ok(exchange, info);
    }

    private JsonObject withSearchFields(JsonObject source) {
        JsonObject question = source.deepCopy();
        String html = question.get("question").getAsString();
        StringBuilder options = new StringBuilder();
        if (question.has("options")) {
            for (JsonElement option : question.getAsJsonArray("options")) {
                options.append(' ').append(plainText(option.getAsJsonObject().get("detail").getAsString()));
            }
        }
        // Pinyin of the question's characters outside tags, upper case; letters and digits as
        // they are. pinyinIndex gives, for each pinyin letter, the position of its character in
        // the question.
        StringBuilder pinyinSearch = new StringBuilder();
        StringBuilder pinyinIndex = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        boolean inTag = false;
        for (int i = 0; i < html.length(); i++) {
            char c = html.charAt(i);
            if (c == '<') inTag = true;
            if (inTag) {
                if (c == '>') inTag = false;
                continue;
            }
            String spelled = pinyin.has(String.valueOf(c)) ? pinyin.get(String.valueOf(c)).getAsString()
                    : Character.isLetterOrDigit(c) && c < 128 ? String.valueOf(Character.toUpperCase(c)) : "";
            if (spelled.isEmpty()) continue;
            initials.append(spelled.charAt(0));
            for (int k = 0; k < spelled.length(); k++) {
                pinyinSearch.append(spelled.charAt(k));
                pinyinIndex.append(pinyinIndex.length() == 0 ? "" : ",").append(i);
            }
        }
        question.addProperty("questionSearch", plainText(html));
        question.addProperty("questionSearchOption", plainText(html) + options);
        question.addProperty("pinyinSearch", pinyinSearch.toString());
        question.addProperty("pinyinIndex", pinyinIndex.toString());
        question.addProperty("pinyinKeyword", initials.toString());
        return question;
    }

    private static String plainText(String html) {
        return html.replaceAll("<[^>]*>", "");
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
