package event;

import com.melririx.app.search.PhotoInfo;

import java.util.ArrayList;

/**
 * Posted by the global search screen with the photos gathered in record-question mode.
 */
public class RecordListEvent {
    public ArrayList<PhotoInfo> results;
}
