/*
 * Exposes a delimiter run's ability to open or close, its length and index.
 */
package app.markdown;

public interface DelimiterRun {

    boolean canOpen();

    boolean canClose();

    int length();

    int getIndex();
}
