package event;

import com.melririx.app.search.PhotoInfo;

import java.util.ArrayList;

/**
 * Posted by the global search screen with the photos gathered in paper-erasure mode.
 */
public class ErasureListEvent {
    public ArrayList<PhotoInfo> results;
}
