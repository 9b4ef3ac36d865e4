/*
 * Runnable that POSTs one JSON event string to a fixed logging endpoint and logs the outcome. post
 * fills the URL template, sets timeouts and headers, and writes the body. run then reads the whole
 * response and checks the status code. Whatever happens, it closes the stream and disconnects.
 */
package kepler.jump;

import com.kepler.jd.sdk.dev.DevSetting;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ReportTask implements Runnable {
    /**
     * The two %s slots take appId and then version, in that order.
     */
    private final String urlTemplate = "https://log.example/log/server?t=%s&v=%s";
    private final String appId = "YOUR_APP_ID";
    /**
     * The SDK version is read once, when the task is created.
     */
    private String version = DevSetting.getKeplerVersion();
    private String content;

    ReportTask(String content) {
        this.content = content;
    }

    URLConnection post(String content) throws IOException {
        String urlLink = String.format(urlTemplate, appId, version);
        URL url = new URL(urlLink);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Connect and read each time out after 10 seconds, which bounds how long one stalled
        // upload can hold the single worker thread.
        urlConnection.setConnectTimeout(10 * 1000);
        urlConnection.setReadTimeout(10 * 1000);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "text/xml;charset=GBK");
        // The length comes from getBytes() with the platform default charset, the same encoding
        // used for the body below, so the header matches the bytes sent.
        urlConnection.setRequestProperty("Content-Length", String.valueOf(content.getBytes().length));

        OutputStream out = urlConnection.getOutputStream();

        out.write(content.getBytes());

        out.flush();
        // Opening the output stream has already established the connection, so the connect() call
        // in run is ignored.
        out.close();

        return urlConnection;
    }

    @Override
    public void run() {
        Logger.d("MtaConnectionProcessor", "开始上报埋点=================================================");
        BufferedInputStream in = null;
        URLConnection urlconn = null;
        try {
            urlconn = post(content);
            urlconn.connect();
            in = new BufferedInputStream(urlconn.getInputStream());
            ByteArrayOutputStream output = new ByteArrayOutputStream(256);
            int res = 0;
            // Copies the response one byte at a time. BufferedInputStream keeps this from costing
            // one underlying read per byte.
            while ((res = in.read()) != -1) {
                output.write(res);
            }

            if (urlconn instanceof HttpURLConnection) {
                res = ((HttpURLConnection) urlconn).getResponseCode();
                Logger.d("MtaConnectionProcessor", "上报埋点网络状态返回码-responseCode：" + res);
                // Any 2xx status counts as success; for example, a 204 is logged with an empty
                // body. Error statuses usually fail earlier, when getInputStream throws an
                // IOException, and end in the catch block.
                if (res >= HttpURLConnection.HTTP_OK && res < 300) {
                    String response = output.toString("UTF-8");
                    Logger.d("MtaConnectionProcessor", "上报埋点成功-reponse：" + response);
                } else {
                    Logger.d("MtaConnectionProcessor", "上报埋点失败");
                }
            } else {
                String response = output.toString("UTF-8");
                Logger.d("MtaConnectionProcessor", "上报埋点成功-reponse：" + response);
            }
        } catch (Throwable thr) {
            Logger.d("MtaConnectionProcessor", "上报埋点失败");
            Logger.d("suwg", "update data" + thr.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (urlconn != null && urlconn instanceof HttpURLConnection) {
                ((HttpURLConnection) urlconn).disconnect();
            }
            Logger.d("MtaConnectionProcessor", "上报埋点结束=================================================");
        }
    }
}
