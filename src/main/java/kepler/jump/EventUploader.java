/*
 * Queues each serialized event as a ReportTask on a single worker thread, so uploads run one at a
 * time, in submission order, off the caller's thread.
 */
package kepler.jump;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventUploader {
    private Context context;
    private ExecutorService executor;

    /**
     * Creates the executor on the first send and reuses it for every later send.
     */
    void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void send(String content) {
        enqueue(content);
    }

    void enqueue(String content) {
        ensureExecutor();
        ReportTask task = new ReportTask(content);
        executor.submit(task);
    }


}
