package event;

/**
 * Asks JavaScript to open a page (purchase or settings); source tells which.
 */
public class BuyEvent {
    public String source;
}
