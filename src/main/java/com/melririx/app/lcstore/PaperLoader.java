package com.melririx.app.lcstore;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melririx.app.questionbank.model.QuestionInfo;
import com.melririx.app.questionbank.model.QuestionItem;

import app.util.StringUtils2;

import java.io.IOException;
import java.util.List;

import http.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Downloads one question paper from the app's server into the local index
 * (LuceneQuestionIndex.addQuestions), page by page, and tells whether the server's copy changed.
 * Callbacks run on the HTTP client's thread.
 */
public class PaperLoader {
    private static final String BASE_URL = "https://api3.melririx.com/paper/";
    private static final int PAGE_SIZE = 50;

    private final Context context;
    private final String paperId;

    public PaperLoader(Context context, String paperId) {
        this.context = context;
        this.paperId = paperId;
    }

    public interface PageCallback {
        void onResult(Result result);
    }

    public interface CheckCallback {
        void onResult(boolean hasModified);
    }

    /** Outcome of a download: the paper's total, update time and wratio, or the error message. */
    public static class Result {
        private final boolean success;
        private final String paperId;
        private final int total;
        private final String wratio;
        private final String time;
        private final String message;

        Result(boolean success, String paperId, int total, String wratio, String time, String message) {
            this.success = success;
            this.paperId = paperId;
            this.total = total;
            this.wratio = wratio;
            this.time = time;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getPaperId() {
            return paperId;
        }

        public int getTotal() {
            return total;
        }

        public String getWratio() {
            return wratio;
        }

        public String getTime() {
            return time;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Downloads the page and adds its questions to the index, then the following pages until the
     * paper's total is reached; the callback gets the outcome once.
     */
    public void searchPage(int page, PageCallback callback) {
        String url = HttpUrl.get(BASE_URL + "questions").newBuilder()
                .addQueryParameter("paperId", paperId)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("pageSize", String.valueOf(PAGE_SIZE))
                .build().toString();
        request(url, new DataCallback() {
            @Override
            public void onData(JsonElement data) {
                QuestionInfo info = new Gson().fromJson(data, QuestionInfo.class);
                List<QuestionItem> list = info.getList();
                if (list != null && !list.isEmpty()) {
                    LuceneQuestionIndex.getInstance(context).addQuestions(list, info.getTime(), paperId);
                }
                if (list != null && !list.isEmpty() && page * PAGE_SIZE < info.getTotal()) {
                    searchPage(page + 1, callback);
                } else {
                    callback.onResult(new Result(true, paperId, info.getTotal(), info.getWratio(), info.getTime(), ""));
                }
            }

            @Override
            public void onError(String message) {
                callback.onResult(new Result(false, paperId, 0, "", "", message));
            }
        });
    }

    /**
     * Compares the update time of the paper on the server with the one in the local index. A paper
     * that is not in the index counts as modified; when the server cannot be asked, the local copy
     * is kept (not modified).
     */
    public void checkPaper(CheckCallback callback) {
        String localTime = LuceneQuestionIndex.getInstance(context).findFirstByPaperId(paperId).getPaperUpdateTime();
        if (StringUtils2.isEmpty(localTime)) {
            callback.onResult(true);
            return;
        }
        String url = HttpUrl.get(BASE_URL + "info").newBuilder()
                .addQueryParameter("paperId", paperId)
                .build().toString();
        request(url, new DataCallback() {
            @Override
            public void onData(JsonElement data) {
                JsonElement time = data.getAsJsonObject().get("time");
                callback.onResult(time == null || !localTime.equals(time.getAsString()));
            }

            @Override
            public void onError(String message) {
                callback.onResult(false);
            }
        });
    }

    private interface DataCallback {
        void onData(JsonElement data);

        void onError(String message);
    }

    /** The server answers {state, code, message, data}; only state "ok" carries data. */
    private void request(String url, DataCallback callback) {
        HttpClient.getAsync(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject body;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        callback.onError("HTTP " + r.code());
                        return;
                    }
                    body = JsonParser.parseString(r.body().string()).getAsJsonObject();
                } catch (RuntimeException e) {
                    callback.onError(e.getMessage());
                    return;
                }
                JsonElement state = body.get("state");
                if (state != null && "ok".equals(state.getAsString()) && body.has("data")) {
                    callback.onData(body.get("data"));
                } else {
                    JsonElement message = body.get("message");
                    callback.onError(message == null ? "" : message.getAsString());
                }
            }
        });
    }
}
