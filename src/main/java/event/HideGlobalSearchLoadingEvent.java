package event;

/**
 * Asks the global search screen to end its crop loading.
 */
public class HideGlobalSearchLoadingEvent {
}
