package app.markdown;

import org.commonmark.node.y_2;

/**
 * Handles one kind of inline delimiter, identified by its opening and closing characters.
 */
public interface DelimiterProcessor {

    char getOpeningCharacter();

    char getClosingCharacter();

    int getMinLength();

    void process(y_2 opener, y_2 closer, int delimiterCount);

    // How many delimiter characters of this opener/closer pair to use
    int getDelimiterUse(DelimiterRun opener, DelimiterRun closer);
}
