package event;

import android.content.Intent;

/**
 * Posted by the global search screen when a search result is uploaded: the intent names the React
 * Native screen to open ("name") and carries its data.
 */
public class ResultPageEvent {
    public Intent intent;
}
