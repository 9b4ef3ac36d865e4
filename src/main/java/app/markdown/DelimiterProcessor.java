package app.markdown;

import org.commonmark.node.Text;

/**
 * Handles one kind of inline delimiter, identified by its opening and closing characters.
 */
public interface DelimiterProcessor {

    char getOpeningCharacter();

    char getClosingCharacter();

    int getMinLength();

    void process(Text opener, Text closer, int delimiterCount);

    // How many delimiter characters of this opener/closer pair to use
    int getDelimiterUse(DelimiterRun opener, DelimiterRun closer);
}
