package event;

/**
 * Asks JavaScript to open the search settings page of the given type.
 */
public class SearchConfigEvent {
    public String type;
}
