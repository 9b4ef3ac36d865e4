// Stand-in for the attribution SDK's event tracker (Ocean Engine SDK, renamed in RNJuLiangModule; not
// served). The real tracker queues events on the device and uploads them; here the queue is a JSON
// lines file in the app's files folder (tracker_events.jsonl), and nothing is uploaded.
package tracker;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    private File queue;
    private String channel;

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String channel) {
        this.queue = new File(context.getFilesDir(), "tracker_events.jsonl");
        this.channel = channel;
    }

    /** Queues one event; before init there is nowhere to queue it and it is dropped. */
    public synchronized void track(String event, JSONObject params) {
        if (queue == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(queue, true)) {
            JSONObject line = new JSONObject()
                    .put("event", event)
                    .put("channel", channel == null ? JSONObject.NULL : channel)
                    .put("time", System.currentTimeMillis())
                    .put("params", params);
            writer.write(line.toString());
            writer.write('\n');
        } catch (IOException | JSONException e) {
            Log.e("EventTracker", "queueing " + event + " failed", e);
        }
    }
}
