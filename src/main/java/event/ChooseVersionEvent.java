package event;

/**
 * The user asked to choose other question banks; source names the screen that asked.
 */
public class ChooseVersionEvent {
    public String source;
}
